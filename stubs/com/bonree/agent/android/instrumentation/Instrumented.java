// Stand-in for the Bonree APM agent's marker annotation.
package com.bonree.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Instrumented {
}

// Stand-in for the Umeng social SDK's SocializeEntity: an empty share record (the share stand-in passes null).
package com.umeng.socialize.bean;

public class SocializeEntity {
}

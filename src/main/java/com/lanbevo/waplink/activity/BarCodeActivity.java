package com.lanbevo.waplink.activity; public class BarCodeActivity extends android.app.Activity {}

package com.valrera.android.xsbusi.module;

/**
 * Payload of NewGuideConfig; no member is read.
 */
public class NewGuideConfigBean {
}

/*
 * Response wrapper extending BaseRespBean, with a NewGuideConfigBean payload in data.
 */
package com.valrera.android.xsbusi.module;

public class NewGuideConfig extends BaseRespBean {

    public NewGuideConfigBean data;
}

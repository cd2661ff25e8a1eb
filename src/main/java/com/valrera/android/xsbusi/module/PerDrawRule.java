/*
 * Data holder whose level and percent values are both kept as strings.
 */
package com.valrera.android.xsbusi.module;

public class PerDrawRule {
    public String level;
    public String percent;
}

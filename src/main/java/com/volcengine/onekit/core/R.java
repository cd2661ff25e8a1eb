package com.volcengine.onekit.core;

public final class R {

  public static final class color {

    public static final int background_light_dark = 2131034185;

    public static final int black = 2131034188;

    public static final int colorAccent = 2131034205;

    public static final int colorControlActivated = 2131034206;

    public static final int colorPrimaryDark = 2131034208;

    public static final int colorSplashBackground = 2131034209;

    public static final int colorToolbarText = 2131034210;

    public static final int colorTransparent = 2131034211;

    public static final int defaultDivisionLine = 2131034212;

    public static final int defaultHintText = 2131034213;

    public static final int defaultLinkText = 2131034214;

    public static final int defaultMainText = 2131034215;

    public static final int switch_blue = 2131034369;

    public static final int w1 = 2131034388;

    public static final int w2 = 2131034389;

    public static final int w3 = 2131034390;

    public static final int w4 = 2131034391;

    public static final int w5 = 2131034392;

    public static final int white = 2131034393;

    private color() {}
  }

  public static final class dimen {

    public static final int mohist_utility_large_pad_min_height = 2131100011;

    public static final int mohist_utility_large_pad_min_width = 2131100012;

    private dimen() {}
  }

  public static final class id {

    public static final int text_tip = 2131231946;

    private id() {}
  }

  public static final class layout {

    public static final int activity_simulate = 2131427358;

    private layout() {}
  }

  public static final class string {

    public static final int app_name = 2131624045;

    public static final int hours_ago = 2131624080;

    public static final int just_now = 2131624081;

    public static final int minutes_ago = 2131624128;

    private string() {}
  }

  private R() {}
}

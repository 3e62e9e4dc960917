/*
 * Holds named int constants under the shared prefix 0x7f0a, distinct from the drawable values'
 * 0x7f08, so no value appears in both classes.
 */
package com.fenrorex.chat;

public final class R$integer {
  public static final int abc_config_activityDefaultDur = 0x7f0a0000;
  public static final int abc_config_activityShortDur = 0x7f0a0001;
  public static final int cancel_button_image_alpha = 0x7f0a0005;
  public static final int config_tooltipAnimTime = 0x7f0a0006;
  public static final int default_circle_indicator_orientation = 0x7f0a0007;
  public static final int status_bar_notification_info_maxnum = 0x7f0a0010;
  private R$integer() {}
}

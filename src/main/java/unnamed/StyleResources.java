/*
 * Holds integer style resource identifiers as public static, non-final fields in ascending numeric
 * order with irregular gaps, from 2132017157 for Animation to 2132018396 for dialog_title_style;
 * since the fields can be reassigned, readers get whatever value was stored last.
 */
package unnamed;

public abstract class StyleResources {
   public static int Animation = 2132017157;
   public static int AppBaseTheme = 2132017173;
   public static int AppBaseThemeLight = 2132017174;
   public static int AppTheme = 2132017175;
   public static int AppThemeLight = 2132017176;
   public static int CustomThemeDialog = 2132017457;
   public static int DimTheme = 2132017458;
   public static int LanguageTheme = 2132017507;
   public static int NotificationInfo = 2132017531;
   public static int NotificationTitle = 2132017532;
   public static int OverlayTheme = 2132017533;
   public static int ProgressBarWhite = 2132017579;
   public static int Style_TabTextLayout = 2132017663;
   public static int ThemeSwitch = 2132018010;
   public static int TransparentDialog = 2132018011;
   public static int dialog_title_style = 2132018396;
}

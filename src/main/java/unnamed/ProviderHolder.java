/*
 * Holds one shared instance, built once when the class initializes and only if
 * OptionalFeatures.isSupported() returns true; otherwise it stays null, so getInstance returns
 * null and isAvailable reports false.
 */
package unnamed;

public abstract class ProviderHolder {
   private static final ProviderHolder instance = OptionalFeatures.isSupported() ? OptionalFeatures.create() : null;
   public final Settings primary;
   public final Cache secondary;

   public ProviderHolder(Settings primary, Cache secondary) {
      this.primary = primary;
      this.secondary = secondary;
   }

   public static boolean isAvailable() {
      return instance != null;
   }

   public static ProviderHolder getInstance() {
      return instance;
   }
}

package androidx.appcompat.app;

/**
 * Stand-in for the outside ad framework's consent (GDPR) activity: there is no consent form, so
 * availability is always answered with false and the forced form shows nothing.
 */
public abstract class GdprActivity extends AppCompatActivity {

    public interface OnConsentFormAvailableListener {
        void onConsentFormAvailable(boolean formAvailable);
    }

    public void requestConsentFormAvailable(OnConsentFormAvailableListener listener) {
        if (listener != null) {
            listener.onConsentFormAvailable(false);
        }
    }

    public void loadAndShowForceConsentForm() {
    }
}

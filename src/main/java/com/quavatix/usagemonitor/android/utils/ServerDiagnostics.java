package com.quavatix.usagemonitor.android.utils;

import android.content.Context;

import com.quavatix.usagemonitor.android.init.ContextProvider;
import com.quavatix.usagemonitor.android.network.HttpProbe;
import com.quavatix.usagemonitor.android.settings.InternalSettings;
import com.quavatix.usagemonitor.android.settings.PassiveSettings;

import java.net.HttpURLConnection;
import java.net.InetAddress;


/**
 * Runs connectivity and server checks and reports one compact status string; see
 * buildDiagnosticResult for its layout.
 */
public final class ServerDiagnostics {

    public static final ServerDiagnostics INSTANCE = new ServerDiagnostics();

    private ServerDiagnostics(){}

    // Returns bitIndex when the server gives no response, 0 otherwise (also for an empty url)
    private final int checkServerResponse(String theUrl, int bitIndex) {
        // A null url also yields 0, and only an HTTP 500 code sets the bit.
        if (theUrl != null && theUrl.length() != 0) {
            HttpProbe connection = new HttpProbe(theUrl);
            int responseCode = connection.execute().getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                RMLog.logV("ServerDiagnosticTests: received response from " + theUrl);
                return 0;
            } else {
                RMLog.logV("ServerDiagnosticTests: no response from " + theUrl);
                return bitIndex;
            }
        }
        return 0;
    }

    /**
     * The layout is the client letter, then the connectivity digit (0-7), the registration digit
     * (0-3), '-', and the URL bits in decimal. For example, all checks passing with onboarding
     * complete gives "N00-0".
     */
    private final String buildDiagnosticResult() {
        String result = getClientIdStatus() +
                getConnectivityStatus() +
                getRegistrationUrlStatus() +
                "-" +
                getUrlsStatus();

        RMLog.logV("ServerDiagnosticTests: result = " + result);
        return result;
    }

    private final boolean isHostResolvable(final String host) {
        try {
            String hostAddress = InetAddress.getByName(host).getHostAddress();
            return hostAddress != null && hostAddress.length() != 0;
        } catch (Exception err) {
            return false;
        }
    }

    /**
     * One letter: R without clientId, S at revision 0, otherwise N if onboarding is complete and L
     * if not.
     */
    private final String getClientIdStatus() {
        String status;
        String clientId = PassiveSettings.INSTANCE.getString("clientId");
        if (clientId == null || clientId.length() == 0) {
            status = "R";
        } else if (PassiveSettings.INSTANCE.getInteger("revision") == 0) {
            status = "S";
        } else {
            status = InternalSettings.INSTANCE.getBoolean("onboardingComplete") ? "N" : "L";
        }
        return status;
    }

    private final String getRegistrationUrlStatus() {
        // Bits 1 and 2 are distinct, so both failing gives 3.
        int result = checkServerResponse(PassiveSettings.INSTANCE.getString("urlRegistration"), 1) |
                checkServerResponse(PassiveSettings.INSTANCE.getString("urlGetSettings"), 2);
        return ""+result;
    }

    /**
     * Bit 1 means no network, 2 an unresolvable host and 4 a failed probe, so the maximum is 7.
     */
    private final String getConnectivityStatus() {
        int result = 0;
        Context context = ContextProvider.Companion.getApplicationContext();
        if (!ConnectivityChecker.INSTANCE.isNetworkAvailable(context)) {
            result |= 1;
        }
        if (!isHostResolvable("google.com")) {
            result |= 2;
        }
        result |= checkServerResponse("https://google.com/", 4);
        return ""+result;
    }

    private final String getUrlsStatus() {
        // Each failing URL adds its own bit; for example, terms and faq failing gives 1|8 = 9.
        int result =    checkServerResponse(PassiveSettings.INSTANCE.getString("termsUrl"),1) |
                checkServerResponse(PassiveSettings.INSTANCE.getString("privacyPolicyUrl"),2) |
                checkServerResponse(PassiveSettings.INSTANCE.getString("licenceUrl"),4) |
                checkServerResponse(PassiveSettings.INSTANCE.getString("faqUrl"),8) |
                checkServerResponse(PassiveSettings.INSTANCE.getString("urlDgpUpload"), 16) |
                checkServerResponse(PassiveSettings.INSTANCE.getString("translationsUrl") + "en/",128) |
                checkServerResponse(PassiveSettings.INSTANCE.getString("appStringsUrl"),256) |
                checkServerResponse(PassiveSettings.INSTANCE.getString("ipv4TimeSyncUrl"),2048);
        return "" + result;
    }

    private static final void runDiagnosticsAndReport() {
        String result = INSTANCE.buildDiagnosticResult();
        boolean passed = result.endsWith("00-0");
        DiagnosticsReporter.INSTANCE.report(passed, result);
    }

    public static void startDiagnostics() {
        // The host lookup and HTTP probes block, so they run off the calling thread; each call
        // starts a new thread.
        new Thread(() -> runDiagnosticsAndReport()).start();
    }
}

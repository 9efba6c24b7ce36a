/*
 * Holds fixed build settings behind static getters and prints a report of banner, current date,
 * version, branch, commit and platform. Everything is constant except the server URL list, which
 * can be replaced through setServerUrls, and the two service URLs, which take their values from
 * system properties when those are set and fall back to built-in defaults otherwise.
 */
package com.dralevia.sandship.runtime;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.SharedLibraryLoader;

import java.util.Calendar;

@SuppressWarnings("ALL")
public final class SANDSHIP_BUILD {
    private final static String version = "0.18.9";
    private final static int versionCode = 265;
    /**
     * When false, the thread checks in SandshipRuntime never throw and isOnRightThread always
     * returns true.
     */
    private final static boolean debugMode = false;
    private final static boolean unauthenticatedUser = false;
    private final static boolean resetUserOnLogin = false;

    /**
     * They show which branch and which commit is currently in use
     */
    private  static final String branch = "release";
    private  static final String commit = "45fb06b";

    /**
     * False if current build is a production build
     */
    private static final boolean isBetaVersion = false;

    /**
     * True if it should use a pr server
     */
    private static final boolean isPrServer = false;

    private static final String SERVER_CONTEXT = "CURRENT_VERSION";

    /**
     * Not final: setServerUrls swaps the whole array, and getServerUrls hands out this same array,
     * so changes to its entries are seen by every caller.
     */
    private static String[] serverUrls;
    /**
     * The property is read once, when the class is initialised, so setting it later has no effect.
     */
    private static final String guildChatServiceUrl = System.getProperty("sandship.guildChatServiceUrl", "https://guild-chat.gateway.example/");
    private static final String newsServiceUrl = System.getProperty("sandship.newsServiceUrl", "https://news.gateway.example/news");

    static {
        serverUrls = new String[]{
                "https://prod.gateway.example",
        };
    }

    /**
     * A fixed string returned by getBuildDate, unlike printDate, which reports the time of the
     * call.
     */
    private final static String buildDate = "Feb 15, 2024, 9:25:25 AM";

    public static String[] getServerUrls() {
        return serverUrls;
    }

    public static void setServerUrls(String[] serverUrls) {
        SANDSHIP_BUILD.serverUrls = serverUrls;
    }

    private static void printHeader() {
        System.out.println("  ____    _    _   _ ____  ____  _   _ ___ ____  \n / ___|  / \\  | \\ | |  _ \\/ ___|| | | |_ _|  _ \\ \n \\___ \\ / _ \\ |  \\| | | | \\___ \\| |_| || || |_) |\n  ___) / ___ \\| |\\  | |_| |___) |  _  || ||  __/ \n |____/_/   \\_\\_| \\_|____/|____/|_| |_|___|_|   \n#################################################");
    }

    private static void printDate() {
        Calendar calendar = Calendar.getInstance();
        System.out.println("Current Date: " + calendar.getTime().toString());
    }

    private static void printVersion() {
        System.out.println("Runtime Version: " + version);
        System.out.println("Runtime commit: " + commit);
        System.out.println("Runtime branch: " + branch);
    }

    private static void printSystemInfo() {
        boolean is64Bit = SharedLibraryLoader.is64Bit;
        // Gdx.app and Gdx.graphics are dereferenced here, so printAll must run after the libGDX
        // backend has set them up.
        Application.ApplicationType osName = Gdx.app.getType();
        System.out.println("Platform: " + osName.name());
        System.out.println("Is 64 Bit: " + is64Bit);
        // The GL version's debug string is printed as a line of its own, without a label.
        String debugVersionString = Gdx.graphics.getGLVersion().getDebugVersionString();
        System.out.println(debugVersionString);
    }

    /**
     * Prints the banner first, then the date, version details and system info, all to standard
     * output.
     */
    public static void printAll() {
        printHeader();
        printDate();
        printVersion();
        printSystemInfo();
    }

    public static boolean isUnauthenticatedUser() {
        return unauthenticatedUser;
    }

    public static String getVersion() {
        return version;
    }
    public static int getVersionCode() {
        return versionCode;
    }

    public static String getBranch() {
        return branch;
    }

    public static String getCommit() {
        return commit;
    }

    public static String getGuildChatServiceUrl() {
        return guildChatServiceUrl;
    }

    public static String getNewsServiceUrl() {
        return newsServiceUrl;
    }

    public static String getSERVER_CONTEXT() {
        return SANDSHIP_BUILD.SERVER_CONTEXT;
    }
    public static boolean isBetaVersion() {
        return SANDSHIP_BUILD.isBetaVersion;
    }
    public static boolean isPrServer() {
        return SANDSHIP_BUILD.isPrServer;
    }

    public static boolean isResetUserOnLogin() {
        return resetUserOnLogin;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static String getBuildDate() {
        return buildDate;
    }
}

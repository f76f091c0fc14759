package app.version;

import game.protocol.Build;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/**
 * Immutable major.minor.patch version tagged with the platform it runs on. The platform is mapped
 * from the libGDX application type to the protocol's Build.BuildTarget.PlatformType.
 */
public class Version {

    private final int major;
    private final int minor;
    private final int patch;
    private final Build.BuildTarget.PlatformType platform;

    public Version(int major, int minor, int patch) {
        // Reads Gdx.app, so this form needs the application to be running.
        this(major, minor, patch, Gdx.app.getType());
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    public Build.BuildTarget.PlatformType getPlatform() {
        return platform;
    }

    /**
     * Formats {@link #getMajor()}, {@link #getMinor()} and {@link #getPatch()}
     * as a string for display
     *
     * @return version formatted as string for display
     */
    public String format() {
        // For example, 1, 4, 0 gives "1.4.0".
        return getMajor() + "." + getMinor() + "." + getPatch();
    }

    public Version(int major, int minor, int patch, Application.ApplicationType type) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.platform = platformFor(type);
    }

    private Build.BuildTarget.PlatformType platformFor(Application.ApplicationType type) {
        // Only Desktop and Android have their own value. Every other application type, such as iOS
        // or WebGL, maps to UNKNOWN_PLATFORM.
        switch (type) {
            case Desktop:
                return Build.BuildTarget.PlatformType.DESKTOP;
            case Android:
                return Build.BuildTarget.PlatformType.ANDROID;
            default:
                return Build.BuildTarget.PlatformType.UNKNOWN_PLATFORM;
        }
    }
}

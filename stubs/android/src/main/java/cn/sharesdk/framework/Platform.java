// Stand-in for a ShareSDK platform (sharing service, not rebuilt): only a name.
package cn.sharesdk.framework;

public class Platform {
    public static final int SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * A plain holder filled by the constructor or the setters. Ordering compares titles ignoring case,
 * so Alpha, One Touch and zeta sort in that order.
 */
package in.onetouch.onetouch;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the lists and shortcut slots hold it: its package, icon and title. Lists of
 * them sort by title, the order in which the picker shows them.
 */
public class PackageBean implements Comparable<PackageBean> {

    private String packages;
    private Drawable logo;
    private String title;

    public PackageBean() {
    }

    public PackageBean(String packages, Drawable logo, String title) {
        this.packages = packages;
        this.logo = logo;
        this.title = title;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public Drawable getLogo() {
        return logo;
    }

    public void setLogo(Drawable logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int compareTo(PackageBean other) {
        // A null title on either side throws NullPointerException, so every bean in a list that
        // gets sorted needs a title.
        return title.compareToIgnoreCase(other.title);
    }
}

/*
 * Describes one tab: an id, a name, tutorial text, and two int icons, one for the active state and
 * one for the inactive state. It extends nothing and has only plain accessors, so choosing between
 * the icons is left to the caller.
 */
package ua.alrarel.music.models;

public class TabBean {

    private String tabId;
    private String tabName;
    private String tabTutorial;
    /**
     * Both icons are ints, so an icon that is never set reads as 0 rather than null.
     */
    private int activeTabIcon;
    private int inactiveTabIcon;

    public int getActiveTabIcon() {
        return activeTabIcon;
    }

    public void setActiveTabIcon(int activeTabIcon) {
        this.activeTabIcon = activeTabIcon;
    }

    public int getInactiveTabIcon() {
        return inactiveTabIcon;
    }

    public void setInactiveTabIcon(int inactiveTabIcon) {
        this.inactiveTabIcon = inactiveTabIcon;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabTutorial() {
        return tabTutorial;
    }

    public void setTabTutorial(String tabTutorial) {
        this.tabTutorial = tabTutorial;
    }
}

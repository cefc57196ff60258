/*
 * Holds the package-qualified class names of the app's fragments as string constants. Each value
 * matches what Class.getName() returns for the fragment class it names. Code can therefore compare
 * these against tags built from getName(), as ExploreBaseFragment builds when it pushes screens.
 */
package ua.alrarel.music.fragments;

/**
 * Plain holder of constants with no behaviour; every field is a public static final String.
 */
public class FragmentConstants {

    public static final String PACK_LIST_FRAGMENT = "ua.alrarel.music.fragments.PackListFragment";
    public static final String CHANGE_PACK_LIST_FRAGMENT = "ua.alrarel.music.fragments.ChangePackListFragment";
    public static final String SETTING_FRAGMENT = "ua.alrarel.music.fragments.SettingListFragment";
    public static final String SETTING_REPORT_FRAGMENT = "ua.alrarel.music.fragments.SettingReportFragment";
    public static final String AGENDA_DETAIL_FRAGMENT = "ua.alrarel.music.fragments.AgendaDetailFragment";
    public static final String TAB_FRAGMENT = "ua.alrarel.music.fragments.TabFragment";
    public static final String LOGIN_FRAGMENT = "ua.alrarel.music.fragments.LoginFragment";
    public static final String OTP_FRAGMENT = "ua.alrarel.music.fragments.OTPFragment";
    public static final String AGENDA_FRAGMENT = "ua.alrarel.music.fragments.AgendaFragment";
    public static final String MEDIA_DASHBOARD_FRAGMENT="ua.alrarel.music.fragments.MediaDashboardFragment";
    /**
     * Equals ExploreDashboardFragment.class.getName(), the tag ExploreBaseFragment uses when it
     * pushes the dashboard.
     */
    public static final String EXPLORE_DASHBOARD_FRAGMENT="ua.alrarel.music.fragments.ExploreDashboardFragment";
    public static final String RADIO_DASHBOARD_FRAGMENT="ua.alrarel.music.fragments.RadioDashboardFragment";
    public static final String RADIO_BASE_FRAGMENT = "ua.alrarel.music.fragments.RadioBaseFragment";
    public static final String RADIO_DETAIL_FRAGMENT = "ua.alrarel.music.fragments.RadioDetailFragment";
    public static final String COLLECTION_DETAIL_FRAGMENT = "ua.alrarel.music.fragments.CollectionDetailFragment";
    public static final String COLLECTION_CATEGORY_FRAGMENT = "ua.alrarel.music.fragments.CollectionCategoryFragment";
    public static final String COLLECTION_BASE_FRAGMENT = "ua.alrarel.music.fragments.CollectionBaseFragment";
    public static final String COLLECTION_DASHBOARD_FRAGMENT = "ua.alrarel.music.fragments.CollectionDashboardFragment";
    /**
     * Names the host fragment that creates the dashboard, "more", album, artist and category
     * screens.
     */
    public static final String EXPLORE_BASE_FRAGMENT = "ua.alrarel.music.fragments.ExploreBaseFragment";
    public static final String EXPLORE_MORE_FRAGMENT = "ua.alrarel.music.fragments.ExploreMoreFragment";
    public static final String MUSIC_BASE_FRAGMENT = "ua.alrarel.music.fragments.MusicBaseFragment";
    /**
     * The constant's name does not follow the class it names; the value is what a tag comparison
     * matches, here CategoryDetailFragment.
     */
    public static final String EXPLORE_CATEGORY_DATA_FRAGMENT = "ua.alrarel.music.fragments.CategoryDetailFragment";
    /**
     * Likewise, the value names CategoryTabFragment, not a class called ExploreCategoryFragment.
     */
    public static final String EXPLORE_CATEGORY_FRAGMENT = "ua.alrarel.music.fragments.CategoryTabFragment";
    /**
     * Equals the tag under which ExploreBaseFragment pushes an album screen.
     */
    public static final String MUSIC_ALBUM_FRAGMENT = "ua.alrarel.music.fragments.MusicAlbumFragment";
    public static final String ARTIST_BASE_FRAGMENT = "ua.alrarel.music.fragments.ArtistBaseFragment";
    public static final String ARTIST_MUSIC_MORE_FRAGMENT = "ua.alrarel.music.fragments.ArtistMusicMoreFragment";
    /**
     * Equals the tag for the category list pushed on the false branch of MORE_CLICK.
     */
    public static final String CATEGORY_FRAGMENT = "ua.alrarel.music.fragments.CategoryFragment";
    public static final String VIDEO_BASE_FRAGMENT = "ua.alrarel.music.fragments.VideoBaseFragment";
    public static final String VIDEO_ALBUM_FRAGMENT = "ua.alrarel.music.fragments.VideoAlbumFragment";
    public static final String ARTIST_FRAGMENT = "ua.alrarel.music.fragments.ArtistFragment";
    public static final String SEARCH_FRAGMENT = "ua.alrarel.music.fragments.SearchFragment";
    public static final String SEARCH_MORE_FRAGMENT = "ua.alrarel.music.fragments.SearchMoreFragment";
}

/*
 * Feeds an artist screen's tabs with one page per entry in categories, titled by the category
 * name, with the fragment chosen by category id. Ids "1", "2", "3" and "4" map to the album,
 * music, biography and agenda fragments; any other id gives a null fragment. The artist id, artist
 * name and the two sort orders given at construction are passed on to the fragments that take
 * them.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.prefs.AppPreferences;
import app.ui.events.EventSink;

import java.util.ArrayList;
import java.util.HashMap;

import ua.alrarel.music.application.AppController;
import ua.alrarel.music.fragments.ArtistAgendaFragment;
import ua.alrarel.music.fragments.ArtistAlbumFragment;
import ua.alrarel.music.fragments.ArtistBiographyFragment;
import ua.alrarel.music.fragments.ArtistMusicFragment;
import ua.alrarel.music.fragments.BaseFragment;
import ua.alrarel.music.models.ArtistSubBean;

public class ArtistPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<ArtistSubBean> categories;
    /**
     * Passed only to the album fragment; this class itself never reads or writes it.
     */
    private HashMap<String, BaseFragment> fragmentCache = new HashMap<>();
    private String artistId;
    private EventSink listener;
    private String artistName;
    private int albumSortOrder;
    private int musicSortOrder;

    public ArtistPagerAdapter(FragmentManager fm, ArrayList<ArtistSubBean> categories, String artistId, EventSink listener,String artistName,int albumSortOrder,int musicSortOrder) {
        super(fm);

        this.categories = categories;
        this.artistId = artistId;
        this.artistName = artistName;
        this.listener = listener;
        this.albumSortOrder = albumSortOrder;
        this.musicSortOrder = musicSortOrder;
        // Without the agenda setting, the first category with id "4" (agenda) is dropped
        if (!AppPreferences.getInstance(AppController.getInstance()).getBoolean("show_agendas")) {
            for (ArtistSubBean item : this.categories) {
                if (item.getCategoryId().equals("4")) {
                    this.categories.remove(item);
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCategoryName();
    }

    @Override
    public Fragment getItem(int position) {
        // Example: a category with id "2" gets ArtistMusicFragment with musicSortOrder, and one
        // with id "1" gets ArtistAlbumFragment with albumSortOrder and the shared fragmentCache.
        switch (categories.get(position).getCategoryId()) {
            case "1":
                return ArtistAlbumFragment.newInstance(fragmentCache, categories.get(position), listener, artistId,albumSortOrder);
            case "2":
                return ArtistMusicFragment.newInstance(categories.get(position).getCategoryId(), artistId, listener,musicSortOrder);
            case "4":
                return ArtistAgendaFragment.newInstance(artistId,listener);
            case "3":
                return ArtistBiographyFragment.newInstance(artistName);

            default:
                return null;
        }
    }
}

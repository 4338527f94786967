package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.rest.model.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per photo of the album, each a GalleryPhotoView over an inflated page layout.
 */
public class GalleryAdapter extends PagerAdapter {
    private final Context context;
    private List<AlbumPhoto> photos = new ArrayList<>();

    /** A page's content. */
    public static class Item {
        private final AlbumPhoto photo;

        Item(AlbumPhoto photo) {
            this.photo = photo;
        }

        public AlbumPhoto getPhoto() {
            return photo;
        }
    }

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setPhotos(List<AlbumPhoto> photos, long guideId) {
        // The list is held, not copied. A later change to it needs another setPhotos call to show.
        this.photos = photos;
        notifyDataSetChanged();
    }

    /** @throws IndexOutOfBoundsException when there is no such page */
    public Item getItem(int position) {
        return new Item(photos.get(position));
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself.
        return view == object;
    }

    /** Every page is rebuilt when the photos change. */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, not only the
        // pages whose photo moved.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.view_gallery_photo, container, false);
        AlbumPhoto photo = photos.get(position);
        // A null photo gets album 0.
        GalleryPhotoView photoView = new GalleryPhotoView(page, photo == null ? 0 : photo.getAlbum());
        photoView.showPhoto(photo, true);
        // The page holds its photo view, which holds the image loader's target.
        page.setTag(photoView);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Pages over the photos of one album category, starting at a given index, and lets the user toggle
 * each photo's selected flag within a limit of 9. readIntent reads the extras and loads the
 * photos. initViews builds one PhotoView page per photo and counts those already selected.
 * onCreate then reduces remainingSelectable by that count. Every finish sets RESULT_OK.
 */
package com.pelnotia.gamebox.ui.circle.album;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.ViewPagerAdapter;
import com.pelnotia.gamebox.base.glide.GlideHelper;
import com.pelnotia.gamebox.base.glide.GlideRequestBuilder;
import com.pelnotia.gamebox.base.util.AlbumManager;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreViewAlbumActivity extends TitleActivity implements View.OnClickListener
{
    /**
     * Index of the photo that the select button acts on; it starts from the index extra.
     */
    int currentIndex;

    /**
     * Whether the photo at currentIndex is selected; onClick flips it after each toggle so it
     * matches the flag just written.
     */
    boolean selected = false;
    List<AlbumManager.AlbumPhoto> photos;
    ImageView selectImage;

    private ViewPager viewPager;
    /**
     * Number of photos with the selected flag set; counted in initViews and kept in step by
     * onClick.
     */
    private int selectedCount = 0;

    private int albumCategoryId;
    /**
     * Holds the selectedNum extra, and after onCreate that value minus the photos already
     * selected.
     */
    private int remainingSelectable;

    private void updateFinishColor()
    {
        if( selectedCount == 0 )
        {
            titleBar.rightText.setTextColor( Color.parseColor( "#66ff833b" ) );
        }
        else
        {
            titleBar.rightText.setTextColor( getResources().getColor( R.color.orange ) );
        }
    }

    /**
     * True while selectedCount is below 9 minus remainingSelectable. E.g. selectedNum 2 with none
     * selected sets the limit at 7: a selectedCount of 6 allows one more, 7 does not.
     */
    private boolean canSelectMore()
    {
        int max = 9;
        return selectedCount < max - remainingSelectable;
    }

    private void readIntent()
    {

        titleBar.titleView.setTextColor( getResources().getColor( R.color.orange ) );
        titleBar.titleView.setText( R.string.publish_dynamic );
        titleBar.setRightText( R.string.finish );
        titleBar.rightText.setOnClickListener( this );

        albumCategoryId = getIntent().getIntExtra( "albumCategoryId", -1 );
        // The index must be below the photo count, since initViews reads photos.get(currentIndex).
        currentIndex = getIntent().getIntExtra( "index", 1 );
        remainingSelectable = getIntent().getIntExtra( "selectedNum", 0 );
        // A null result leaves the pager empty, because initViews returns before building pages.
        photos = AlbumManager.getInstance().loadPhotos( albumCategoryId );
    }

    private void initViews()
    {
        viewPager = (ViewPager) findView( R.id.vp_pic );
        selectImage = (ImageView) findView( R.id.img_select );
        setOnClick( R.id.ll_select, this );
        // One MATCH_PARENT params object is shared by every page.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT );
        List<View> list = new ArrayList<>();
        if( photos == null )
        {
            return;
        }
        final int size = photos.size();
        for( int i = 0; i < size; i++ )
        {
            String url = photos.get( i ).path;
            PhotoView imageView = new PhotoView( this );
            imageView.setLayoutParams( lp );

            GlideRequestBuilder<Drawable> builder = GlideHelper.with( this ).load( url );
            builder.placeholder( R.drawable.ic_default_img );
            builder.fitCenter();
            // Glide loads each page with a placeholder until the image arrives, fitted to the
            // center.
            builder.into( imageView );

            list.add( imageView );
            imageView.setOnClickListener( new BackClickListener( this ) );
            // Photos already selected are counted here so onCreate can subtract them from
            // remainingSelectable.
            if( photos.get( i ).selected )
            {
                selectedCount++;
            }
        }

        if( viewPager != null )
        {
            ViewPagerAdapter adapter = new ViewPagerAdapter( list );
            viewPager.setAdapter( adapter );
            viewPager.addOnPageChangeListener( new PreviewPageChangeListener( this, size ) );
            viewPager.setCurrentItem( currentIndex );
            // The title shows a 1-based position, e.g. index 0 of 12 reads 1/12.
            titleBar.titleView.setText( String.format( Locale.getDefault(), "%d/%d", currentIndex + 1, size ) );
            // Only the selected case is set here; otherwise selectImage keeps its layout image and
            // selected stays false.
            if( photos.get( currentIndex ).selected )
            {
                selected = true;
                selectImage.setImageResource( R.drawable.ic_preview_photo_selected );
            }
        }
    }

    /**
     * Every finish, including the one from the finish button, reports RESULT_OK without a data
     * intent.
     */
    @Override
    public void finish()
    {
        setResult( Activity.RESULT_OK );
        super.finish();
    }

    @Override
    public void onClick( View v )
    {
        switch( v.getId() )
        {
            case R.id.ll_select:
                // There is nothing to toggle without photos or for a null entry.
                if( photos == null || photos.get( currentIndex ) == null )
                {
                    return;
                }
                // Deselecting is always allowed, while selecting is allowed only while
                // canSelectMore holds; otherwise a toast is shown.
                if( selected || canSelectMore() )
                {
                    if( selected )
                    {
                        photos.get( currentIndex ).selected = false;
                        selectImage.setImageResource( R.drawable.ic_preview_photo_select_normal );
                        selectedCount--;
                    }
                    else
                    {
                        photos.get( currentIndex ).selected = true;
                        selectImage.setImageResource( R.drawable.ic_preview_photo_selected );
                        selectedCount++;
                    }
                    updateFinishColor();
                    selected = !selected;
                }
                else
                {
                    Toaster.showMessageRes( R.string.tip_photo_selected_max_num );
                }
                break;
            case R.id.tv_title_right:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.act_preview_album );
        // Must run before initViews, which builds its pages from the photos loaded here.
        readIntent();
        initViews();
        // Must follow initViews, which counts the selected photos. E.g. 4 passed with 1 already
        // selected leaves 3, so selectedCount can reach 5.
        remainingSelectable -= selectedCount;
        // Colors the finish text for the starting count.
        updateFinishColor();
    }

    /**
     * Opens the preview for a result from the top activity. index is the starting page and
     * selectedNum becomes remainingSelectable.
     */
    public static void start( int requestCode, int albumCategoryId, int index, int selectedNum )
    {
        Bundle bundle = new Bundle();
        bundle.putInt( "albumCategoryId", albumCategoryId );
        bundle.putInt( "index", index );
        bundle.putInt( "selectedNum", selectedNum );
        AppUtils.startTopActivityForResult( PreViewAlbumActivity.class, requestCode, bundle );
    }
}

/*
 * Photo picker screen that shows the photos loaded for category -1 in a four-column grid, with a
 * slide-up category panel toggled from the title area. Grid item clicks go to PreviewOpenListener
 * and checkbox clicks go to PhotoSelectListener. The picks live in selectedItems, which
 * onActivityResult and removeSelectedPath keep in step with each photo's selected flag. The finish
 * button hands them to AlbumManager and returns RESULT_OK. onCreate sets up the title bar, then
 * the category entry, which also builds the grid and loads the categories; the category list view
 * is built only when the panel is first shown.
 */
package com.pelnotia.gamebox.ui.circle.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.GridSpacingDecoration;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.util.AlbumManager;
import com.pelnotia.gamebox.base.util.AnimationUtils2;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumActivity extends TitleActivity implements View.OnClickListener
{
    /**
     * Photos picked so far, matched by path; the finish button hands this list to AlbumManager.
     */
    List<AlbumManager.AlbumPhoto> selectedItems = new ArrayList<>();
    private FrameLayout categoryContainer;
    private RecyclerView categoryView;
    /**
     * Filled once with the photos loaded for category -1 and given to the grid adapter.
     */
    private List<AlbumManager.AlbumPhoto> selectedPhotos = new ArrayList<>();
    private List<AlbumManager.AlbumCategory> albumCategories;
    AlbumPhotoAdapter photoAdapter;
    AlbumCategoryAdapter categoryAdapter;

    /**
     * Compared with each category's id when binding to decide which row shows the tick; starts at
     * -1.
     */
    int selectedCategoryId = -1;

    /**
     * Count read from the selectedNum extra; canSelectMore subtracts it from the limit of 9.
     */
    int selectedNum;

    /**
     * Sets the title texts and colors and makes this activity the finish button's click handler.
     * The finish text starts in the same color used whenever selectedItems is empty.
     */
    private void initTitleBar()
    {
        titleBar.titleView.setTextColor( getResources().getColor( R.color.orange ) );
        titleBar.titleView.setText( R.string.photo );
        titleBar.titleView.setText( R.string.publish_dynamic );
        titleBar.setRightText( R.string.finish );
        titleBar.rightText.setTextColor( Color.parseColor( "#66ff833b" ) );
        titleBar.rightText.setOnClickListener( this );
        // Read here, so canSelectMore gives the right answer only after initTitleBar has run.
        selectedNum = getIntent().getIntExtra( "selectedNum", 0 );
    }

    /**
     * Builds the category list. It needs albumCategories, which initPhotoList loads, so it must
     * run after initCategoryEntry.
     */
    private void initCategoryList()
    {
        categoryView = (RecyclerView) findView( R.id.recyclerview_category );
        categoryView.setLayoutManager( new LinearLayoutManager( LocalAlbumActivity.this ) );
        categoryAdapter = new AlbumCategoryAdapter();
        categoryAdapter.setOnItemClickListener( new CategoryClickListener( LocalAlbumActivity.this ) );
        categoryAdapter.setItems( albumCategories );
        categoryView.setAdapter( categoryAdapter );
    }

    private void initPhotoList()
    {
        RecyclerView recyclerView = (RecyclerView) findView( R.id.recyclerview_photo );
        // Four columns, matching the span of 4 given to GridSpacingDecoration with 1 dp spacing.
        recyclerView.setLayoutManager( new GridLayoutManager( this, 4 ) );
        recyclerView.addItemDecoration( new GridSpacingDecoration( 4, UiUtils.dp2px( 1 ), true ) );
        // Categories are loaded here rather than in initCategoryList, so they are ready before the
        // panel is first opened.
        albumCategories = AlbumManager.getInstance().loadCategories( true );
        photoAdapter = new AlbumPhotoAdapter();
        // Category -1 is shown first; the same value is the starting selectedCategoryId.
        List<AlbumManager.AlbumPhoto> photos = AlbumManager.getInstance().loadPhotos( -1 );
        selectedPhotos.addAll( photos );
        photoAdapter.setItems( selectedPhotos );
        photoAdapter.setOnItemClickListener( new PreviewOpenListener( LocalAlbumActivity.this ) );
        recyclerView.setAdapter( photoAdapter );
    }

    /**
     * Wires the category button and the panel's container, whose own click closes the panel, then
     * builds the photo grid.
     */
    private void initCategoryEntry()
    {
        setOnClick( R.id.tv_album_category, this );
        // setOnClick returns the view, which is kept to check the panel's visibility in finish and
        // onClick.
        categoryContainer = (FrameLayout) setOnClick( R.id.frag_category, this );
        initPhotoList();
    }

    /**
     * Builds the list on first use, then shows the container and slides the list in from the
     * bottom.
     */
    private void showCategoryPanel()
    {
        if( categoryView == null )
        {
            initCategoryList();
        }
        showView( R.id.frag_category );
        AnimationUtils2.show( categoryView, R.anim.slide_bottom_in );
    }

    /**
     * True while the picks still fit under 9 minus selectedNum. E.g. selectedNum 3 with 5 picks
     * gives 6 > 5, so one more is allowed.
     */
    final boolean canSelectMore()
    {
        int max = 9;
        return max - selectedNum > selectedItems.size();
    }

    /**
     * Slides the list out over 300 ms with CategoryAnimationListener as the animation's listener.
     * It does nothing if the list was never built.
     */
    final void hideCategoryPanel()
    {
        if( categoryView == null )
        {
            return;
        }
        AnimationUtils2.hide( categoryView, R.anim.slide_bottom_out, 300, new CategoryAnimationListener( this ) );
    }

    /**
     * Back and other finish calls close an open category panel first instead of leaving the
     * screen.
     */
    @Override
    public void finish()
    {
        if( categoryContainer.getVisibility() == View.VISIBLE )
        {
            hideCategoryPanel();
        }
        else
        {
            super.finish();
        }
    }

    /**
     * Syncs selectedItems with the grid photos' selected flags after request 528 returns
     * RESULT_OK, whose value is -1, then recolors the finish text.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        boolean existInSelectList;
        if( resultCode == -1 && 528 == requestCode )
        {
            if( photoAdapter != null )
            {
                // Redraws the grid so the checkboxes show the current flags.
                photoAdapter.notifyDataSetChanged();
                // drop photos that were unselected in the preview
                for( int i = 0; i < photoAdapter.getItems().size(); i++ )
                {
                    // Matching is by path, so another object for the same file still counts as the
                    // same photo.
                    for( int k = 0; k < selectedItems.size(); k++ )
                    {
                        if( selectedItems.get( k ).path.equals( photoAdapter.getItems().get( i ).path ) )
                        {
                            if( !photoAdapter.getItems().get( i ).selected )
                            {
                                selectedItems.remove( k );
                            }
                            // Stops at the first path match; after a removal the list has shifted,
                            // so the scan must not go on.
                            break;
                        }
                    }
                }

                // add photos that were newly selected in the preview
                for( int i = 0; i < photoAdapter.getItems().size(); i++ )
                {
                    // The second pass adds selected photos whose path is not yet in the list, so a
                    // photo that stays selected keeps a single entry.
                    if( photoAdapter.getItems().get( i ).selected )
                    {
                        existInSelectList = false;
                        for( int k = 0; k < selectedItems.size(); k++ )
                        {
                            if( selectedItems.get( k ).path.equals( photoAdapter.getItems().get( i ).path ) )
                            {
                                existInSelectList = true;
                                break;
                            }
                        }
                        if( !existInSelectList )
                        {
                            selectedItems.add( photoAdapter.getItems().get( i ) );
                        }
                    }
                }
                // The finish text color shows whether anything is picked, using the same empty
                // color as initTitleBar.
                if( selectedItems.size() == 0 )
                {
                    titleBar.rightText.setTextColor( Color.parseColor( "#66ff833b" ) );
                }
                else
                {
                    titleBar.rightText.setTextColor( getResources().getColor( R.color.orange ) );
                }
            }
        }
    }

    @Override
    public void onClick( View v )
    {
        switch( v.getId() )
        {
            // The category button toggles the panel, while a tap on the container only closes it.
            case R.id.tv_album_category:
                if( View.GONE == categoryContainer.getVisibility() )
                {
                    showCategoryPanel();
                }
                else
                {
                    hideCategoryPanel();
                }
                break;
            case R.id.frag_category:
                if( categoryContainer.getVisibility() == View.VISIBLE )
                {
                    hideCategoryPanel();
                }
                break;
            case R.id.tv_title_right:
                // With nothing picked, the finish button does nothing.
                if( selectedItems.size() == 0 )
                {
                    return;
                }
                // Picks are appended to any list AlbumManager already holds, so earlier picks are
                // kept; otherwise selectedItems is passed to setSelectedPhotos.
                if( AlbumManager.getInstance().getSelectedPhotos() != null )
                {
                    AlbumManager.getInstance().getSelectedPhotos().addAll( selectedItems );
                }
                else
                {
                    AlbumManager.getInstance().setSelectedPhotos( selectedItems );
                }
                // RESULT_OK is set before finish. The screen closes even with the category panel
                // open, so the picks are handed over once.
                setResult( Activity.RESULT_OK );
                super.finish();
                break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.act_local_album );
        initTitleBar();
        initCategoryEntry();
    }

    /**
     * Removes the first pick with the given path and recolors the finish text once none are left.
     * An empty list returns at once.
     */
    void removeSelectedPath( String path )
    {
        if( selectedItems.size() == 0 )
        {
            return;
        }
        for( AlbumManager.AlbumPhoto photo : selectedItems )
        {
            if( photo.path.equals( path ) )
            {
                // The break right after remove ends the for-each, which could otherwise throw
                // ConcurrentModificationException on its next step.
                selectedItems.remove( photo );
                break;
            }
        }
        // Only the change to empty is handled here, since a removal cannot make the list
        // non-empty.
        if( selectedItems.size() == 0 )
        {
            titleBar.rightText.setTextColor( Color.parseColor( "#66ff833b" ) );
        }
    }

    /**
     * Opens this screen for a result and passes selectedNum, which canSelectMore subtracts from 9.
     */
    public static void start( Activity from, int requestCode, int selectedNum )
    {
        Bundle bundle = new Bundle();
        bundle.putInt( "selectedNum", selectedNum );
        AppUtils.startActivityForResult( from, LocalAlbumActivity.class, requestCode, bundle );
    }

    /**
     * Grid adapter in which each cell shows the photo by path, a checkbox set from the selected
     * flag and an overlay whose color depends on that flag.
     */
    class AlbumPhotoAdapter extends HeaderFooterAdapter<AlbumManager.AlbumPhoto>
    {
        LocalAlbumActivity activity = LocalAlbumActivity.this;

        @Override
        public int getItemLayout( int type )
        {
            return R.layout.item_gridview_album_photo;
        }

        @Override
        public void bindItem( ViewHolder holder, AlbumManager.AlbumPhoto item, int i )
        {
            holder.bindView( R.id.img_pic, item.path );
            View view = holder.findView( R.id.view_bg );
            CheckedTextView checkbox = (CheckedTextView) holder.findView( R.id.cb_selected );
            checkbox.setChecked( item.selected );
            if( item.selected )
            {
                view.setBackgroundColor( Color.parseColor( "#7f000000" ) );
            }
            else
            {
                view.setBackgroundColor( Color.parseColor( "#33000000" ) );
            }
            // The tag carries i, and a new PhotoSelectListener bound to this adapter is made on
            // every bind.
            checkbox.setTag( i );
            checkbox.setOnClickListener( new PhotoSelectListener( this ) );
        }
    }

    /**
     * Category list adapter that shows the cover, name and photo count, plus a tick on the
     * category whose id equals selectedCategoryId.
     */
    class AlbumCategoryAdapter extends HeaderFooterAdapter<AlbumManager.AlbumCategory>
    {
        @Override
        public int getItemLayout( int type )
        {
            return R.layout.item_album_category;
        }

        @Override
        public void bindItem( ViewHolder holder, AlbumManager.AlbumCategory item, int i )
        {
            holder.bindView( R.id.img_cover, item.cover );
            holder.bindView( R.id.tv_category_name, item.name );
            // A null photo list counts as 0 photos.
            final int photoNum = item.photos == null ? 0 : item.photos.size();
            holder.bindView( R.id.tv_photo_num, getString( R.string.photo_num, photoNum ) );
            ImageView imgSelected = (ImageView) holder.findView( R.id.img_category_selected );
            if( selectedCategoryId == item.id )
            {
                imgSelected.setVisibility( View.VISIBLE );
            }
            else
            {
                // INVISIBLE rather than GONE keeps the row's layout the same whether it is ticked
                // or not.
                imgSelected.setVisibility( View.INVISIBLE );
            }
        }
    }
}

/*
 * Dialog with camera, album and cancel buttons. onViewCreated routes all three to onClick, which
 * calls the matching PhotoListener method when a listener was given through newInstance or
 * setListener, and then dismisses the dialog for every button.
 */
package com.pelnotia.gamebox.base.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;

public class PhotoDialogFragment extends BaseDialogFragment implements View.OnClickListener
{
    private PhotoListener listener;


    public interface PhotoListener
    {
        void onCamera();
        void onAlbum();
    }

    public void setListener(PhotoListener listener)
    {
        this.listener = listener;
    }

    public static PhotoDialogFragment newInstance(PhotoListener listener)
    {
        PhotoDialogFragment dialog = new PhotoDialogFragment();
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_camera:
            // The camera callback also needs an attached activity; the album callback does not
            // check for one.
            if (listener != null && getActivity() != null)
            {
                listener.onCamera();
            }
            break;
        case R.id.btn_album:
            if (listener != null)
            {
                listener.onAlbum();
            }
            break;
        }
        // Reached for every button id, cancel included, after any callback has run.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching; the returned view becomes the dialog's content.
        return inflater.inflate(R.layout.dlg_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setOnClick(R.id.btn_camera, this);
        setOnClick(R.id.btn_album, this);
        setOnClick(R.id.btn_cancel, this);
    }
}

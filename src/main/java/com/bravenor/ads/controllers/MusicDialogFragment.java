/*
 * Dialog fragment that shows the dialog built by AudioPlayerView and closes that player when the
 * dialog's view is destroyed.
 */
package com.bravenor.ads.controllers;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bravenor.ads.presenters.AudioPlayerView;

/**
 * This is used for showing Music Dialog
 */
public class MusicDialogFragment extends DialogFragment {
    private AudioPlayerView mMusicFrag;
    private static Fragment instance;

    public static Fragment newInstance() {
        instance = new MusicDialogFragment();
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The host activity must be a FragmentActivity for this cast; the result of
        // super.onCreateDialog is not used.
        mMusicFrag = new AudioPlayerView((FragmentActivity)getActivity());
        return mMusicFrag.getDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMusicFrag.close();
    }
}

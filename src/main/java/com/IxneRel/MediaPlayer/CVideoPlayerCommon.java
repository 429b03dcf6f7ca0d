package com.IxneRel.MediaPlayer;

/** The video player of a dialog; its one holder (StartupPop.GrantToUseDialog) keeps the field and plays nothing. */
public class CVideoPlayerCommon {
}

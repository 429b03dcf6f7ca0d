package net.bravevel.app.ui;

/** Shares a local picture file to WeChat, to a friend or to the timeline. */
public interface IWechatShareListener {
    void ShareImg(String FullLocalPath, boolean IsTimeLine);
}

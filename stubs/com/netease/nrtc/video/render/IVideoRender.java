// Stand-in for the NetEase NRTC engine (its jars need native libraries and a call server): called members only.
package com.netease.nrtc.video.render;

/** A view that a video stream is drawn into. */
public interface IVideoRender {
}

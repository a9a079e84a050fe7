package g7;

import java.util.List;

import model.VideoItem;

/** Newly parsed videos, to be shown at the top of the video list. */
public class AddEvent {
    private final List<VideoItem> videos;

    public AddEvent(List<VideoItem> videos) {
        this.videos = videos;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }
}

// Stand-in for the Facebook SDK: a hashtag of shared content.
package com.facebook.share.model;

public class ShareHashtag {
    private String hashtag;

    public String getHashtag() {
        return hashtag;
    }

    public static class Builder {
        private final ShareHashtag shareHashtag = new ShareHashtag();

        public Builder setHashtag(String hashtag) {
            shareHashtag.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return shareHashtag;
        }
    }
}

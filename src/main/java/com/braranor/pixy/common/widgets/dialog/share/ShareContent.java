/*
 * Holds the link, message and subject for a share, filled through the nested builder's chained
 * setters and copied into a new instance by build(). A field never set stays null.
 */
package com.braranor.pixy.common.widgets.dialog.share;

public class ShareContent {
    public String link;
    public String message;
    public String subject;

    /**
     * Private, so instances come only from build(). Each call copies the builder's current values,
     * so later setter calls on the same builder do not change objects already built.
     */
    private ShareContent(ShareContent.ShareContentBuilder builder) {
        this.link = builder.link;
        this.message = builder.message;
        this.subject = builder.subject;
    }

    public static final class ShareContentBuilder {
        private String link;
        private String message;
        private String subject;

        public ShareContent.ShareContentBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public ShareContent.ShareContentBuilder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public ShareContent.ShareContentBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ShareContent build() {
            return new ShareContent(this);
        }
    }
}

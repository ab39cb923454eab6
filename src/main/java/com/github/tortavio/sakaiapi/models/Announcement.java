/*
 * Holds one announcement from the Sakai announcement service on top of Entity, which receives the
 * entity reference and URL. Equality and hashing cover Entity's state plus every field declared
 * here, and the nullable fields are compared null-safely, so two announcements missing the same
 * optional values still match. JSON output goes through the shared Gson instance from SakaiApi. A
 * nested holder pairs a prefix with an array of announcements for responses that carry several
 * items.
 */
package com.github.tortavio.sakaiapi.models;

import com.github.tortavio.sakaiapi.SakaiApi;
import com.github.tortavio.sakaiapi.models.abstracts.Entity;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Announcement extends Entity implements Serializable, Cloneable {

    @NotNull
    public final String entityId;
    @NotNull
    public final String entityTitle;
    @NotNull
    public final String title;
    @NotNull
    public final String body;
    @NotNull
    public final String createdByDisplayName;
    @NotNull
    public final Date createdOn;
    @NotNull
    public final List<Attachment> attachments;
    @NotNull
    public final String siteId;
    @Nullable
    public final String announcementId;
    @NotNull
    public final String siteTitle;
    @Nullable
    public final String channel;
    @Nullable
    public final String id;

    public Announcement(@Nullable String id, @NotNull String entityReference, @NotNull URL entityURL, @NotNull String entityId, @NotNull String entityTitle, @NotNull String title, @NotNull String body, @NotNull String createdByDisplayName, @NotNull Date createdOn, @NotNull List<Attachment> attachments, @NotNull String siteId, @Nullable String announcementId, @NotNull String siteTitle, @Nullable String channel) {
        super(entityReference, entityURL);
        this.id = id;
        this.entityId = entityId;
        this.entityTitle = entityTitle;
        this.title = title;
        this.body = body;
        this.createdByDisplayName = createdByDisplayName;
        this.createdOn = createdOn;
        this.attachments = attachments;
        this.siteId = siteId;
        this.announcementId = announcementId;
        this.siteTitle = siteTitle;
        this.channel = channel;
    }

    /**
     * True only when Entity's equals agrees and each of the twelve fields here matches. Attachment
     * keeps Object's identity equality, so the attachments lists match only when they hold the
     * same Attachment instances in the same order.
     */
    @Override
    public boolean equals(@Nullable Object object) {
        if (object == null) return false;
        if (this == object) return true;
        if (!(object instanceof Announcement)) return false;
        if (!super.equals(object)) return false;

        Announcement that = (Announcement) object;

        return entityId.equals(that.entityId) && entityTitle.equals(that.entityTitle) && title.equals(that.title) && body.equals(that.body) && createdByDisplayName.equals(that.createdByDisplayName) && createdOn.equals(that.createdOn) && attachments.equals(that.attachments) && siteId.equals(that.siteId) && (announcementId != null ? announcementId.equals(that.announcementId) : that.announcementId == null) && siteTitle.equals(that.siteTitle) && (channel != null ? channel.equals(that.channel) : that.channel == null) && (id != null ? id.equals(that.id) : that.id == null);

    }

    /**
     * Folds the same twelve fields as equals onto Entity's hash with the multiply-by-31 step, and
     * a null optional field adds 0, so announcements that are equal also hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + entityId.hashCode();
        result = 31 * result + entityTitle.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + body.hashCode();
        result = 31 * result + createdByDisplayName.hashCode();
        result = 31 * result + createdOn.hashCode();
        result = 31 * result + attachments.hashCode();
        result = 31 * result + siteId.hashCode();
        result = 31 * result + (announcementId != null ? announcementId.hashCode() : 0);
        result = 31 * result + siteTitle.hashCode();
        result = 31 * result + (channel != null ? channel.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    /**
     * The final fields are copied by reference, so the clone shares the attachments list and the
     * createdOn Date with the original.
     */
    @NotNull
    @Override
    public Announcement clone() throws CloneNotSupportedException {
        return (Announcement) super.clone();
    }

    /**
     * The cast relies on Gson producing a JsonObject for an ordinary object with fields.
     */
    @NotNull
    @Override
    public JsonObject toJsonObject() {
        return (JsonObject) SakaiApi.getGSON().toJsonTree(this);
    }

    /**
     * This class is for interope with the sakai announcement service.
     * You need to know this, becuse when you request more than announcement that method return this class not a Array.
     */
    public class AnnouncementCollection {
        @NotNull
        public final String entityPrefix;
        @NotNull
        public final Announcement[] announcement_collection;

        /**
         * The array is stored as passed, not copied. Because this is a non-static inner class,
         * creating one needs an enclosing Announcement, as in announcement.new
         * AnnouncementCollection(...).
         */
        public AnnouncementCollection(@NotNull String entityPrefix, @NotNull Announcement[] announcement_collection) {
            this.entityPrefix = entityPrefix;
            this.announcement_collection = announcement_collection;
        }
    }
}

/*
 * Pairs an attachment name with its URL and renders itself to JSON through SakaiApi's shared Gson.
 * With no equals or hashCode of its own, two attachments compare by identity, which also governs
 * list equality in Announcement.
 */
package com.github.tortavio.sakaiapi.models;

import com.github.tortavio.sakaiapi.SakaiApi;
import com.github.tortavio.sakaiapi.models.abstracts.JsonSerializable;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class Attachment implements Serializable, Cloneable, JsonSerializable {

    @NotNull
    public final String name;
    @NotNull
    public final URL url;

    public Attachment(@NotNull String name, @NotNull URL url) {
        this.name = name;
        this.url = url;
    }

    /**
     * Object.clone copies the two fields, so the copy shares the same String and URL.
     */
    @NotNull
    @Override
    public Attachment clone() throws CloneNotSupportedException {
        return (Attachment) super.clone();
    }

    @NotNull
    @Override
    public JsonObject toJsonObject() {
        return (JsonObject) SakaiApi.getGSON().toJsonTree(this);
    }
}

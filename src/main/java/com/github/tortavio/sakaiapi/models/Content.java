/*
 * Models one file from the Sakai content service and builds a folder tree from a flat array of
 * such files. ContentFolder takes each Content, peels the first segment off its container path and
 * rewrites the container to the rest. It then recurses into a child folder of that name until the
 * container is "/", and there the file is stored. Sizes are totalled recursively and printed with
 * B, KB, MB or GB units.
 */
package com.github.tortavio.sakaiapi.models;

import com.github.tortavio.sakaiapi.SakaiApi;
import com.github.tortavio.sakaiapi.models.abstracts.Entity;
import com.github.tortavio.sakaiapi.models.abstracts.JsonSerializable;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Content extends Entity implements Serializable, Cloneable, JsonSerializable {

    @NotNull
    public final String author;
    @Nullable
    public final String description;
    @NotNull
    public final Date modifiedDate;
    @NotNull
    public final Integer size;
    @NotNull
    public final String title;
    @NotNull
    public final String type;
    @NotNull
    public final URL url;
    @NotNull
    public final String entityTitle;
    /**
     * Left non-final because ContentFolder.addContent rewrites it. Paths are expected as "/a/b/",
     * and "/" means the file sits at the current level.
     */
    @NotNull
    public String container; // this mean a folder or path/folder to the file

    public Content(@NotNull String entityReference, @NotNull URL entityURL, @NotNull String author, @NotNull String container, @Nullable String description, @NotNull Date modifiedDate, @NotNull Integer size, @NotNull String title, @NotNull String type, @NotNull URL url, @NotNull String entityTitle) {
        super(entityReference, entityURL);
        this.author = author;
        this.container = container;
        this.description = description;
        this.modifiedDate = modifiedDate;
        this.size = size;
        this.title = title;
        this.type = type;
        this.url = url;
        this.entityTitle = entityTitle;
    }

    /**
     * Divides by 1024 at most three times, each time only while the value is strictly above 1024.
     * For example, 1536 becomes 1.5 and prints "1.5 KB", while exactly 1024 stays "1024.0 B".
     * String.format uses the default locale, so the decimal mark can vary.
     */
    @NotNull
    public String getSizeAsString() {
        float bytes = size;
        // Default postfix
        String postFix = "B";
        // Convert bytes to KB
        if (bytes > 1024) {
            postFix = "KB";
            bytes /= 1024;
        }
        // Convert bytes to MB
        if (bytes > 1024) {
            postFix = "MB";
            bytes /= 1024;
        }
        // Convert bytes to GB
        if (bytes > 1024) {
            postFix = "GB";
            bytes /= 1024;
        }
        return String.format("%.1f %s", bytes, postFix);
    }

    /**
     * Checks Entity first, then all nine fields, with url using URL.equals, which may resolve host
     * names. container is one of the nine, and addContent rewrites it, so a Content's equality and
     * hash change once it is placed in a folder.
     */
    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) return true;
        if (!(object instanceof Content)) return false;
        if (!super.equals(object)) return false;

        Content content = (Content) object;

        return author.equals(content.author) && container.equals(content.container) && (description != null ? description.equals(content.description) : content.description == null) && modifiedDate.equals(content.modifiedDate) && size.equals(content.size) && title.equals(content.title) && type.equals(content.type) && url.equals(content.url) && entityTitle.equals(content.entityTitle);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + author.hashCode();
        result = 31 * result + container.hashCode();
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + modifiedDate.hashCode();
        result = 31 * result + size.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + url.hashCode();
        result = 31 * result + entityTitle.hashCode();
        return result;
    }

    /**
     * The clone is shallow: it shares the Date and URL, but container, the one non-final field,
     * can be reassigned on the copy without touching the original.
     */
    @NotNull
    @Override
    public Content clone() throws CloneNotSupportedException {
        return (Content) super.clone();
    }

    @NotNull
    @Override
    public JsonObject toJsonObject() {
        return (JsonObject) SakaiApi.getGSON().toJsonTree(this);
    }

    /**
     * This class is for interope with the sakai content service.
     * You need to know this, becuse when you request a content that method return this class not a Array.
     */
    public class ContentCollection {
        @NotNull
        public final String entityPrefix;
        @NotNull
        public final Content[] content_collection;

        /**
         * The array is stored as passed, and as a non-static inner class this holder needs an
         * enclosing Content instance to be created.
         */
        public ContentCollection(@NotNull String entityPrefix, @NotNull Content[] content_collection) {
            this.entityPrefix = entityPrefix;
            this.content_collection = content_collection;
        }
    }

    /**
     * The top folder gets whatever name the caller passes, and each child folder is named by a
     * path segment. Both lists start empty and are filled only through addContent.
     */
    public static class ContentFolder implements Serializable, Cloneable, JsonSerializable {

        @Nullable
        public String name;
        @NotNull
        public List<Content> files = new ArrayList<>();
        @NotNull
        public List<ContentFolder> folders = new ArrayList<>();

        /**
         * Contents are placed in input order, and each one has its container rewritten as it goes
         * in, so the caller's Content objects are changed afterward.
         */
        public ContentFolder(@Nullable String name, @NotNull Content[] contents) {
            this.name = name;
            for (Content content : contents)
                addContent(content);
        }

        /**
         * Adds each file's size here and, recursively, each subfolder's total into an int. An
         * empty folder gives 0.
         */
        public int getSize() {
            int result = 0;

            for (Content content : files)
                result = result + content.size;

            for (ContentFolder contentFolder : folders)
                result = result + contentFolder.getSize();

            return result;
        }

        /**
         * Applies the same unit steps as Content.getSizeAsString to the recursive total. For
         * example, three files of 1024 bytes sum to 3072, shown as "3.0 KB".
         */
        @NotNull
        public String getSizeAsString() {
            float size = getSize();
            String postFix = "B";
            if (size > 1024) {
                postFix = "KB";
                size = size / 1024;
            }
            if (size > 1024) {
                postFix = "MB";
                size = size / 1024;
            }
            if (size > 1024) {
                postFix = "GB";
                size = size / 1024;
            }
            return String.format("%.1f %s", size, postFix);
        }

        /**
         * A container of exactly "/" keeps the file at this level. Otherwise, for "/a/b/" the head
         * "a" is removed, the container becomes "/b/", and the file goes to folder "a", which is
         * created if absent. That folder repeats the step, so the file ends up in a then b with
         * container "/".
         */
        public void addContent(Content content) {
            if (content.container.equals("/"))
                files.add(content);
            else {
                List<String> splited = split(content);
                String first = splited != null ? splited.remove(0) : null;
                // Runs after the head is removed, so the container becomes the path relative to
                // the child folder. For "/a/" nothing is left over and the result is "/".
                content.container = join(splited);

                // Looking up the name before creating a folder makes files that share a leading
                // segment land in one child folder instead of duplicates.
                Integer folderIndex = searchFolderIndex(first);
                // look for a folder with the same name
                if (folderIndex == null) {
                    // create a new folder
                    folders.add(new ContentFolder(first, new Content[]{content}));
                } else {
                    // add the content to the existing folder
                    folders.get(folderIndex).addContent(content);
                }
            }
        }

        @Nullable
        private List<String> split(Content content) {
            // Drops the first and last character, expecting a leading and trailing slash, so
            // "/a/b/" becomes "a/b" and splits into "a" and "b". The trimmed string is written
            // back to container, and addContent overwrites it right after.
            content.container = content.container.substring(1, content.container.length() - 1);
            String[] strings = content.container.split("/");
            // A resizable ArrayList is used because addContent removes the first element.
            List<String> list = new ArrayList<>(strings.length);
            Collections.addAll(list, strings);
            return list;
        }

        @NotNull
        private String join(@NotNull List<String> toJoin) {
            // ["b"] gives "/b/", ["a","b"] gives "/a/b/", and an empty list gives "/".
            String str = "/";
            for (String string : toJoin) {
                str = str + string + "/";
            }
            return str;
        }

        /**
         * Scans in order with case-sensitive equals, returning the first index whose name matches,
         * or null when none does.
         */
        @Nullable
        private Integer searchFolderIndex(@NotNull String string) {
            // look for a folder with the same name
            for (int i = 0; i < folders.size(); i++)
                if (string.equals(folders.get(i).name))
                    return i;
            return null;
        }

        /**
         * List equality is order-sensitive, so the same files added in a different order compare
         * unequal. Each Content compares by its own equals, including its rewritten container.
         */
        @Override
        public boolean equals(@Nullable Object object) {
            if (object == null) return false;
            if (this == object) return true;
            if (!(object instanceof ContentFolder)) return false;

            ContentFolder that = (ContentFolder) object;

            return (name != null ? name.equals(that.name) : that.name == null) && files.equals(that.files) && folders.equals(that.folders);

        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + files.hashCode();
            result = 31 * result + folders.hashCode();
            return result;
        }

        /**
         * Object.clone copies fields only, so the clone shares the files and folders lists, and
         * adding content through one shows in the other.
         */
        @NotNull
        @Override
        protected ContentFolder clone() throws CloneNotSupportedException {
            return (ContentFolder) super.clone();
        }

        @NotNull
        @Override
        public JsonObject toJsonObject() {
            return (JsonObject) SakaiApi.getGSON().toJsonTree(this);
        }
    }
}

package com.github.tortavio.sakaiapi.models;

import com.github.tortavio.sakaiapi.models.abstracts.Entity;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A user account, as the user service returns it. Entity supplies equals, hashCode, clone and
 * toJsonObject.
 */
public class User extends Entity {

    @Nullable
    public final String id;
    @NotNull
    public final String eid;
    @NotNull
    public final String displayId;
    @NotNull
    public final String displayName;
    @NotNull
    public final String email;
    @NotNull
    public final String sortName;

    public User(@Nullable String id, @NotNull String entityReference, @NotNull URL entityURL, @NotNull String eid, @NotNull String displayId, @NotNull String displayName, @NotNull String email, @NotNull String sortName) {
        super(entityReference, entityURL);
        this.id = id;
        this.eid = eid;
        this.displayId = displayId;
        this.displayName = displayName;
        this.email = email;
        this.sortName = sortName;
    }

    /**
     * The list of all users arrives wrapped in this object, not as an array.
     */
    public class UserCollection {
        @NotNull
        public final String entityPrefix;
        @NotNull
        public final User[] user_collection;

        public UserCollection(@NotNull String entityPrefix, @NotNull User[] user_collection) {
            this.entityPrefix = entityPrefix;
            this.user_collection = user_collection;
        }
    }
}

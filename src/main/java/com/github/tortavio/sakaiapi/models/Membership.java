/*
 * Models one user's membership record from the Sakai membership service, tied to a location
 * reference, on top of Entity's reference and URL. Besides user identity and display fields, it
 * records a role, the active and provided flags and the last login time. Equality and hashing span
 * Entity's state and all fourteen fields declared here. A nested holder pairs a prefix with an
 * array of memberships for responses that carry several items.
 */
package com.github.tortavio.sakaiapi.models;

import com.github.tortavio.sakaiapi.SakaiApi;
import com.github.tortavio.sakaiapi.models.abstracts.Entity;
import com.github.tortavio.sakaiapi.models.abstracts.JsonSerializable;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Membership extends Entity implements Serializable, Cloneable, JsonSerializable {

    @NotNull
    public final Boolean active;
    @NotNull
    public final Date lastLoginTime;
    @NotNull
    public final String locationReference;
    @NotNull
    public final String memberRole;
    @NotNull
    public final Boolean provided;
    @NotNull
    public final String userDisplayId;
    @NotNull
    public final String userDisplayName;
    @NotNull
    public final String userEid;
    @NotNull
    public final String userEmail;
    @NotNull
    public final String userId;
    @NotNull
    public final String userSortName;
    @Nullable
    public final String id;
    @NotNull
    public final String entityId;
    @NotNull
    public final String entityTitle;

    /**
     * The first three parameters are id and then the two values handed to Entity. Many String
     * parameters follow in a row, so swapping two of them, such as userEid and userId, still
     * compiles. The Date is stored as passed, not copied.
     */
    public Membership(@Nullable String id, @NotNull String entityReference, @NotNull URL entityURL, @NotNull String entityId, @NotNull String entityTitle, @NotNull Boolean active, @NotNull Date lastLoginTime, @NotNull String locationReference, @NotNull String memberRole, @NotNull Boolean provided, @NotNull String userDisplayId, @NotNull String userDisplayName, @NotNull String userEid, @NotNull String userEmail, @NotNull String userId, @NotNull String userSortName) {
        super(entityReference, entityURL);
        this.id = id;
        this.entityId = entityId;
        this.entityTitle = entityTitle;
        this.active = active;
        this.lastLoginTime = lastLoginTime;
        this.locationReference = locationReference;
        this.memberRole = memberRole;
        this.provided = provided;
        this.userDisplayId = userDisplayId;
        this.userDisplayName = userDisplayName;
        this.userEid = userEid;
        this.userEmail = userEmail;
        this.userId = userId;
        this.userSortName = userSortName;
    }

    /**
     * Checks null, identity, type and Entity before the fields. id is the only nullable field and
     * is compared null-safely, while the Boolean flags use equals, so they match by value, not by
     * instance.
     */
    @Override
    public boolean equals(@Nullable Object object) {
        if (object == null) return false;
        if (this == object) return true;
        if (!(object instanceof Membership)) return false;
        if (!super.equals(object)) return false;

        Membership that = (Membership) object;

        return active.equals(that.active) && lastLoginTime.equals(that.lastLoginTime) && provided.equals(that.provided) && locationReference.equals(that.locationReference) && memberRole.equals(that.memberRole) && userDisplayId.equals(that.userDisplayId) && userDisplayName.equals(that.userDisplayName) && userEid.equals(that.userEid) && userEmail.equals(that.userEmail) && userId.equals(that.userId) && userSortName.equals(that.userSortName) && entityId.equals(that.entityId) && entityTitle.equals(that.entityTitle) && (id != null ? id.equals(that.id) : that.id == null);
    }

    /**
     * Combines the fields in a different order from equals but uses the same fourteen, so equal
     * memberships still produce equal hashes.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + active.hashCode();
        result = 31 * result + lastLoginTime.hashCode();
        result = 31 * result + locationReference.hashCode();
        result = 31 * result + memberRole.hashCode();
        result = 31 * result + provided.hashCode();
        result = 31 * result + userDisplayId.hashCode();
        result = 31 * result + userDisplayName.hashCode();
        result = 31 * result + userEid.hashCode();
        result = 31 * result + userEmail.hashCode();
        result = 31 * result + userId.hashCode();
        result = 31 * result + userSortName.hashCode();
        result = 31 * result + entityId.hashCode();
        result = 31 * result + entityTitle.hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    /**
     * Shallow: the clone shares the lastLoginTime Date with the original.
     */
    @NotNull
    @Override
    public Membership clone() throws CloneNotSupportedException {
        return (Membership) super.clone();
    }

    @NotNull
    @Override
    public JsonObject toJsonObject() {
        // The cast relies on Gson producing a JsonObject for an ordinary object with fields.
        return (JsonObject) SakaiApi.getGSON().toJsonTree(this);
    }

    /**
     * This class is for interope with the sakai membership service.
     * You need to know this, becuse when you request more than membership that method return this class not a Array.
     */
    public class MembershipCollection {
        @NotNull
        public final String entityPrefix;
        @NotNull
        public final Membership[] membership_collection;

        /**
         * The array is stored as passed, and as a non-static inner class this holder needs an
         * enclosing Membership, as in membership.new MembershipCollection(...).
         */
        public MembershipCollection(@NotNull String entityPrefix, @NotNull Membership[] membership_collection) {
            this.entityPrefix = entityPrefix;
            this.membership_collection = membership_collection;
        }
    }
}

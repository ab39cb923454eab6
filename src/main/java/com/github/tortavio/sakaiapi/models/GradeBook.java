/*
 * Models a gradebook from the Sakai gradebook service: a site id and name plus a list of
 * GradeBookDetail rows, each naming a user and an item. A row holds a points value, an optional
 * grade and optional grading data, and derives a percentage from the first two. Both types use
 * field-by-field equality with matching hashes and serialize through SakaiApi's shared Gson. A
 * holder pairs a prefix with an array of gradebooks for responses that carry several items.
 */
package com.github.tortavio.sakaiapi.models;

import com.github.tortavio.sakaiapi.SakaiApi;
import com.github.tortavio.sakaiapi.models.abstracts.Entity;
import com.github.tortavio.sakaiapi.models.abstracts.JsonSerializable;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradeBook extends Entity implements Serializable, Cloneable, JsonSerializable {

    @NotNull
    public final List<GradeBookDetail> assignments;
    @NotNull
    public final String siteId;
    @NotNull
    public final String siteName;

    /**
     * Stored as passed, so the assignments list remains the caller's list.
     */
    public GradeBook(@NotNull String entityReference, @NotNull URL entityURL, @NotNull List<GradeBookDetail> assignments, @NotNull String siteId, @NotNull String siteName) {
        super(entityReference, entityURL);
        this.assignments = assignments;
        this.siteId = siteId;
        this.siteName = siteName;
    }

    /**
     * Has no explicit null check because instanceof is false for null. After Entity's check, the
     * detail lists compare element by element in order, followed by site id and name.
     */
    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) return true;
        if (!(object instanceof GradeBook)) return false;
        if (!super.equals(object)) return false;

        GradeBook gradeBook = (GradeBook) object;

        return assignments.equals(gradeBook.assignments) && siteId.equals(gradeBook.siteId) && siteName.equals(gradeBook.siteName);
    }

    /**
     * Uses the same three fields as equals on top of Entity's hash.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + assignments.hashCode();
        result = 31 * result + siteId.hashCode();
        result = 31 * result + siteName.hashCode();
        return result;
    }

    /**
     * Shallow: the clone shares the assignments list with the original.
     */
    @NotNull
    @Override
    public GradeBook clone() throws CloneNotSupportedException {
        return (GradeBook) super.clone();
    }

    @NotNull
    @Override
    public JsonObject toJsonObject() {
        return (JsonObject) SakaiApi.getGSON().toJsonTree(this);
    }

    /**
     * This class is for interope with the sakai gradebook service.
     * You need to know this, becuse when you request more than assigment that method return this class not a Array.
     */
    public class GradeBookCollection {
        @NotNull
        public final String entityPrefix;

        @NotNull
        public final GradeBook[] gradebook_collection;

        /**
         * The array is not copied, and as a non-static inner class this holder needs an enclosing
         * GradeBook instance to be created.
         */
        public GradeBookCollection(@NotNull String entityPrefix, @NotNull GradeBook[] gradebook_collection) {
            this.entityPrefix = entityPrefix;
            this.gradebook_collection = gradebook_collection;
        }
    }

    /**
     * As a non-static inner class, each detail carries a hidden reference to a GradeBook and must
     * be created as gradeBook.new GradeBookDetail(...). That reference plays no part in equals or
     * hashCode.
     */
    public class GradeBookDetail implements Serializable, Cloneable, JsonSerializable {

        @Nullable
        public final String comment;
        @Nullable
        public final Date dateRecorded; // this is optional
        @Nullable
        public final Double grade; // optional not graded student
        @Nullable
        public final String graderUserId; // optional when student is not graded
        @NotNull
        public final String itemName;
        @NotNull
        public final Double points;
        @NotNull
        public final String userId;
        @NotNull
        public final String userName;

        public GradeBookDetail(@Nullable String comment, @Nullable Date dateRecorded, @Nullable Double grade, @Nullable String graderUserId, @NotNull String itemName, @NotNull Double points, @NotNull String userId, @NotNull String userName) {
            this.comment = comment;
            this.dateRecorded = dateRecorded;
            this.grade = grade;
            this.graderUserId = graderUserId;
            this.itemName = itemName;
            this.points = points;
            this.userId = userId;
            this.userName = userName;
        }

        /**
         * Computes grade divided by points times 100, so 45 of 50 gives 90.0. Double division does
         * not throw: points of 0 yields Infinity, or NaN when grade is also 0.
         */
        @Nullable
        public Double getPercentage() {
            // If the user is not graded, then don't return a percentage.
            if (grade == null) return null;
            // Return the percentage.
            return (grade / points) * 100d;
        }

        /**
         * Compares all eight fields, the four nullable ones null-safely. Double.equals treats 0.0
         * and -0.0 as different and NaN as equal to NaN, and this applies to grade and points.
         */
        @Override
        public boolean equals(@Nullable Object object) {
            if (object == null) return false;
            if (this == object) return true;
            if (!(object instanceof GradeBookDetail)) return false;

            GradeBookDetail that = (GradeBookDetail) object;

            return (comment != null ? comment.equals(that.comment) : that.comment == null) && (dateRecorded != null ? dateRecorded.equals(that.dateRecorded) : that.dateRecorded == null) && (grade != null ? grade.equals(that.grade) : that.grade == null) && (graderUserId != null ? graderUserId.equals(that.graderUserId) : that.graderUserId == null) && itemName.equals(that.itemName) && points.equals(that.points) && userId.equals(that.userId) && userName.equals(that.userName);
        }

        /**
         * Covers the same eight fields as equals, with a null field contributing 0.
         */
        @Override
        public int hashCode() {
            int result = comment != null ? comment.hashCode() : 0;
            result = 31 * result + (dateRecorded != null ? dateRecorded.hashCode() : 0);
            result = 31 * result + (grade != null ? grade.hashCode() : 0);
            result = 31 * result + (graderUserId != null ? graderUserId.hashCode() : 0);
            result = 31 * result + itemName.hashCode();
            result = 31 * result + points.hashCode();
            result = 31 * result + userId.hashCode();
            result = 31 * result + userName.hashCode();
            return result;
        }

        /**
         * Protected, so only the package and subclasses can call it. The copy is shallow: it
         * shares the dateRecorded Date and the same enclosing GradeBook.
         */
        @NotNull
        @Override
        protected GradeBookDetail clone() throws CloneNotSupportedException {
            return (GradeBookDetail) super.clone();
        }

        @NotNull
        @Override
        public JsonObject toJsonObject() {
            return (JsonObject) SakaiApi.getGSON().toJsonTree(this);
        }
    }
}

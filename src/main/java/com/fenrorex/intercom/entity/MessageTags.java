/*
 * Pairs a gid with a unique id, with equality and hash built from both fields and null allowed in
 * either.
 */
package com.fenrorex.intercom.entity;

public class MessageTags {

    private String gid;

    private String uniqueId;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageTags)) return false;

        MessageTags that = (MessageTags) o;

        // Two null gids count as equal, but a null and a non-null gid do not. The return line
        // applies the same rule to uniqueId.
        if (gid != null ? !gid.equals(that.gid) : that.gid != null) return false;
        return uniqueId != null ? uniqueId.equals(that.uniqueId) : that.uniqueId == null;
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0, so objects that are equal under equals always get the same
        // hash.
        int result = gid != null ? gid.hashCode() : 0;
        result = 31 * result + (uniqueId != null ? uniqueId.hashCode() : 0);
        return result;
    }
}

/*
 * Holds seven string fields describing a topic, with plain getters and setters, and serializes
 * itself by hand through Externalizable. writeExternal and readExternal move the fields as objects
 * in one fixed sequence, so a written instance restores every field on reading.
 */
package com.galnetec.tingting.entity;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Externalizable deserialization first calls the public no-argument constructor; the implicit one
 * serves here, so any added constructor must keep a no-argument one.
 */
public class TopicInfo implements Externalizable {


    private String title;
    private String desc;
    private String date;
    private String topicurl;
    private String imgurl;
    private String zan_num;
    private String _id;

    /**
     * Reads fields in exactly writeExternal's order; since all are strings, swapping lines on
     * either side silently puts values into the wrong fields.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
        topicurl = (String) in.readObject();
        imgurl = (String) in.readObject();
        zan_num = (String) in.readObject();
        title = (String) in.readObject();
        desc = (String) in.readObject();
        date = (String) in.readObject();
        _id = (String) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // A null field is written as a null reference and read back as null.
        out.writeObject(topicurl);
        out.writeObject(imgurl);
        out.writeObject(zan_num);
        out.writeObject(title);
        out.writeObject(desc);
        out.writeObject(date);
        out.writeObject(_id);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getDate() {
        return this.date;
    }

    public void setTopicurl(String topicurl) {
        this.topicurl = topicurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTopicurl() {
        return topicurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getZan_num() {
        return zan_num;
    }

    public String get_id() {
        return _id;
    }
}

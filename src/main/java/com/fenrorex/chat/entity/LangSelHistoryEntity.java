package com.fenrorex.chat.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

/**
 * 语言选择历史
 */

@Entity
public class LangSelHistoryEntity {

    @Id(autoincrement = true)
    private Long  _id;

    @Property(nameInDb = "LANG_ID")
    @NotNull
    private int lang_id;

    @Property(nameInDb = "CURR_SELECT__A")
    @NotNull
    private boolean curr_select_A;

    @Property(nameInDb = "CURR_SELECT__B")
    @NotNull
    private boolean curr_select_B;

    @Property(nameInDb = "A_DATE")
    private Long a_date;


    @Property(nameInDb = "B_DATE")
    private Long b_date;


    @Generated(hash = 25763613)
    public LangSelHistoryEntity(Long _id, int lang_id, boolean curr_select_A,
            boolean curr_select_B, Long a_date, Long b_date) {
        this._id = _id;
        this.lang_id = lang_id;
        this.curr_select_A = curr_select_A;
        this.curr_select_B = curr_select_B;
        this.a_date = a_date;
        this.b_date = b_date;
    }

    @Generated(hash = 1357400900)
    public LangSelHistoryEntity() {
    }





    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
    public int getLang_id() {
        return this.lang_id;
    }

    public void setLang_id(int lang_id) {
        this.lang_id = lang_id;
    }

    public boolean isCurr_select_A() {
        return curr_select_A;
    }

    public void setCurr_select_A(boolean curr_select_A) {
        this.curr_select_A = curr_select_A;
    }

    public boolean isCurr_select_B() {
        return curr_select_B;
    }

    public void setCurr_select_B(boolean curr_select_B) {
        this.curr_select_B = curr_select_B;
    }

    public boolean getCurr_select_A() {
        return this.curr_select_A;
    }


    public boolean getCurr_select_B() {
        return this.curr_select_B;
    }

    @Override
    public String toString() {
        return "LangSelHistoryEntity{" +
                "_id=" + _id +
                ", lang_id=" + lang_id +
                ", curr_select_A=" + curr_select_A +
                ", curr_select_B=" + curr_select_B +
                '}';
    }

    public Long getA_date() {
        return this.a_date;
    }

    public Long getB_date() {
        return this.b_date;
    }

    public void setB_date(Long b_date) {
        this.b_date = b_date;
    }

    public void setA_date(Long a_date) {
        this.a_date = a_date;
    }
}

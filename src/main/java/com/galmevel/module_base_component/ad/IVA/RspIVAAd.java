package com.galmevel.module_base_component.ad.IVA;

import java.util.List;

/**
 * The in-video ads of a video: for each, the IVA ad id, the second it starts at and how many
 * seconds it stays.
 */
public class RspIVAAd {
    private int err_code;
    private String err_msg;
    private List<DataBean> data;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RspIVAAd(err_code=" + err_code + ", data=" + data + ")";
    }

    public static class DataBean {
        private int iva_id;
        private int start_time;
        private int duration;

        public int getIva_id() {
            return iva_id;
        }

        public int getStart_time() {
            return start_time;
        }

        public int getDuration() {
            return duration;
        }

        @Override
        public String toString() {
            return "DataBean(iva_id=" + iva_id + ", start_time=" + start_time + ", duration=" + duration + ")";
        }
    }
}

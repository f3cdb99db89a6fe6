package com.yunos.tvtaobao.elem.bo;

import java.util.List;

/**
 * The delivery times of an order being built: groups of time points, read by the delivery-time
 * picker. Field names are snake_case for fastjson, as in the other beans.
 */
public class ElemeBuildOrderResponse {

    public static class DeliverTimesBean {

        private List<TimePointsBean> time_points;

        public List<TimePointsBean> getTime_points() {
            return time_points;
        }

        public void setTime_points(List<TimePointsBean> time_points) {
            this.time_points = time_points;
        }

        public static class TimePointsBean {

            private String time;
            private String delivery_time;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getDelivery_time() {
                return delivery_time;
            }

            public void setDelivery_time(String delivery_time) {
                this.delivery_time = delivery_time;
            }
        }
    }
}

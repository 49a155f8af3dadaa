/*
 * Holds the student-rating summary reply as getters: total stars, average stars per course
 * schedule, the five-star rate as text, a row count and the good, median and bad counts. Every
 * field is boxed, so each getter returns null when the reply lacks that value, and data itself is
 * null until filled.
 */
package com.lanrerix.teacher.assistant.model.entity;

import com.lanrerix.common.v1.model.entity.BaseResponse;

/** The students' ratings of this assistant in figures (evaluationService/getStudentEvaluationSummary). */
public class CommentStudentBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Integer starCountInTotal;
        private Double avgStarCountPerCourseSchedule;
        /**
         * Kept as text, so it is shown as received and not computed here.
         */
        private String star5RateStr;
        private Integer rowCount;
        private Integer goodEvaluationCount;
        private Integer medianEvaluationCount;
        private Integer badEvaluationCount;

        public Integer getStarCountInTotal() {
            return starCountInTotal;
        }

        public Double getAvgStarCountPerCourseSchedule() {
            return avgStarCountPerCourseSchedule;
        }

        public String getStar5RateStr() {
            return star5RateStr;
        }

        public Integer getRowCount() {
            return rowCount;
        }

        public Integer getGoodEvaluationCount() {
            return goodEvaluationCount;
        }

        public Integer getMedianEvaluationCount() {
            return medianEvaluationCount;
        }

        public Integer getBadEvaluationCount() {
            return badEvaluationCount;
        }
    }
}

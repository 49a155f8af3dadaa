/*
 * Holds one page of student ratings as a list of rows, with getters for the level, its name, the
 * tags and the disappointment reason. studentName, studentImg and courseDateDesc are held but have
 * no getter here. The level is boxed and reads null when absent, and data is null until filled.
 */
package com.lanrerix.teacher.assistant.model.entity;

import com.lanrerix.common.v1.model.entity.BaseResponse;

import java.util.List;

/** A page of students' ratings of this assistant (evaluationService/getStudentEvaluations). */
public class CommentStudentItemBean extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String studentName;
        private String studentImg;
        private Integer evaluationOverallLevel;
        private String overallLevelName;
        private String evaluationTags;
        private String disappointReason;
        private String courseDateDesc;

        public Integer getEvaluationOverallLevel() {
            return evaluationOverallLevel;
        }

        public String getOverallLevelName() {
            return overallLevelName;
        }

        public String getEvaluationTags() {
            return evaluationTags;
        }

        public String getDisappointReason() {
            return disappointReason;
        }
    }
}

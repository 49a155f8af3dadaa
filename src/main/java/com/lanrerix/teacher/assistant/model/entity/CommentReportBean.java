/*
 * Holds a lesson report reply as getters over its fields: yearly, weekly and total counts, recent
 * evaluations, and the teacher's evaluation with its levels, scores, screenshots and flower count.
 * data and every boxed or list field stay null when nothing fills them. UserPerms is the only part
 * with a setter, so a screen can mark a score as checked.
 */
package com.lanrerix.teacher.assistant.model.entity;

import com.lanrerix.common.v1.model.entity.BaseResponse;

import java.util.List;

/** One lesson's report (evaluationService/getCourseScheduleSummary). */
public class CommentReportBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The counts are Integer rather than int, so an absent count is null and must be checked
         * before unboxing.
         */
        private Integer opermCountByCurrentYear;
        private Integer courseScheduleCountByCurrentWeek;
        private Integer courseScheduleMinuteCountByTotal;
        private List<Integer> recentEvaluations;
        private TeacherEvaluationBean teacherEvaluation;

        public Integer getOpermCountByCurrentYear() {
            return opermCountByCurrentYear;
        }

        public Integer getCourseScheduleCountByCurrentWeek() {
            return courseScheduleCountByCurrentWeek;
        }

        public Integer getCourseScheduleMinuteCountByTotal() {
            return courseScheduleMinuteCountByTotal;
        }

        public List<Integer> getRecentEvaluations() {
            return recentEvaluations;
        }

        public TeacherEvaluationBean getTeacherEvaluation() {
            return teacherEvaluation;
        }

        public static class TeacherEvaluationBean {
            private String evaluationAudioUrl;
            /**
             * The levels are int, so a level that is never filled reads 0 and cannot be told apart
             * from a real 0.
             */
            private int evaluationMusicalNoteLevel;
            private int evaluationMusicalRhythmLevel;
            private int evaluationMusicalContinuityLevel;
            private int evaluationHandTypeLevel;
            /**
             * Refers to the outer CommentReportBean.UserPerms, not the class of the same name in
             * CourseScheduleDetailBean.
             */
            private List<UserPerms> userPerms;
            private List<String> screenshotUrls;
            private Integer praiseFlowerCount;

            public String getEvaluationAudioUrl() {
                return evaluationAudioUrl;
            }

            public int getEvaluationMusicalNoteLevel() {
                return evaluationMusicalNoteLevel;
            }

            public int getEvaluationMusicalRhythmLevel() {
                return evaluationMusicalRhythmLevel;
            }

            public int getEvaluationMusicalContinuityLevel() {
                return evaluationMusicalContinuityLevel;
            }

            public int getEvaluationHandTypeLevel() {
                return evaluationHandTypeLevel;
            }

            public List<UserPerms> getUserPerms() {
                return userPerms;
            }

            public List<String> getScreenshotUrls() {
                return screenshotUrls;
            }

            public Integer getPraiseFlowerCount() {
                return praiseFlowerCount;
            }
        }
    }

    public static class UserPerms {
        private String opermName;
        /**
         * Boxed, so it stays null until the reply or setChecked fills it.
         */
        private Boolean checked;
        private List<String> permImageUrls;

        public String getOpermName() {
            return opermName;
        }

        public Boolean getChecked() {
            return checked;
        }

        /**
         * Takes a primitive, so a score can be marked true or false but never reset to null.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public List<String> getPermImageUrls() {
            return permImageUrls;
        }
    }
}

/*
 * Holds constants the apps share, at present only the user types; each type pairs the number the
 * server counts with the name it spells.
 */
package com.lanrerix.common.core;

/**
 * Constants shared by the apps.
 */
public final class CommonConstants {

    private CommonConstants() {
    }

    /**
     * The user types: code as the server counts them, name as it spells them.
     */
    public enum UserType {
        ASSISTANT(0, "AssistantTeacher"),
        MAJOR(1, "MajorTeacher"),
        STUDENT(2, "Student");

        /**
         * Public final fields, so callers read them directly; for example STUDENT.code is 2 and
         * ASSISTANT.code is 0.
         */
        public final int code;
        public final String name;

        UserType(int code, String name) {
            this.code = code;
            this.name = name;
        }
    }
}

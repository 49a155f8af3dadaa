/*
 * Shared keys, page size, request codes, evaluation enums and server URLs that the rest of the app
 * reads as constants; because they are declared in an interface, every field is implicitly public
 * static final.
 */
package com.lanrerix.teacher.assistant;

/**
 * Constants
 */

public interface Constants {

  String ASSISTANT_TEACHER_ID_KEY = "assistantTeacherId";

  String PAGE_SIZE_KEY = "pageSize";

  String CURRENT_PAGE_KEY = "currentPage";

  String TEACHER_EVALUATION_STATUS_KEY = "teacherEvaluationStatus";

    /**
     * RequestCode
     */
    interface RequestCode {

        int REQUEST_CODE_1001 = 1001;

        int REQUEST_CODE_1002 = 1002;

        int REQUEST_CODE_1003 = 1003;

        int REQUEST_CODE_1005 = 1005;

        int REQUEST_CODE_1006 = 1006;
    }

  int DEFAULT_PAGE_SIZE = 10;

  /**
   * Each constant carries a code string, read through getCode, separate from its enum name.
   */
  enum EvaluationStatus {

    ALL(""),

    HAS("Has"),

    LACK("Lack");

    private String code;

    EvaluationStatus(String code) {
      this.code = code;
    }

    public String getCode() {
      return code;
    }
  }

  /**
   * Every level, including ALL, carries its own code word, read through getCode.
   */
  enum EvaluationLevel {

    /**
     * 所有
     */
    ALL("All"),

    /**
     * 优
     */
    GOOD("Good"),

    /**
     * 良
     */
    MEDIAN("Median"),

    /**
     * 差
     */
    BAD("Bad");

    private String code;

    EvaluationLevel(String code) {
      this.code = code;
    }

    public String getCode() {
      return code;
    }
  }

  /**
   * 服务器地址
   */
  interface ServerUrls {

    /**
     * ServiceFactory.getServerUrl chooses between this and TEST_SERVER_URL; both end in a slash,
     * so relative Retrofit paths are appended to the URL instead of replacing its last segment.
     */
    String PRODUCTION_SERVER_URL = "http://203.0.113.10:9195/";

    String PRODUCTION_BACKUP_URL = "http://203.0.113.10:9195/";

    String TEST_SERVER_URL = "http://203.0.113.20:8111/";

  }
}

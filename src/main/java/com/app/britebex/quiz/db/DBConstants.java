/*
 * Holds the names the SQLite layer shares: the bundled database file name, the schema version
 * passed to the open helper, the four table names and, in nested interfaces, each table's column
 * names. DatabaseManager implements this interface, so it uses these names unqualified when it
 * builds queries and ContentValues.
 */
package com.app.britebex.quiz.db;

public interface DBConstants {
    String DATABASE_NAME = "britebex.sqlite";
    /**
     * Passed to SQLiteOpenHelper as the version; because DatabaseManager's onCreate and onUpgrade
     * are empty, raising it changes no table by itself.
     */
    int DATABASE_VERSION = 8;
    String TABLE_CREDENTIAL = "Credential_table";
    String TABLE_LAST_SYNC_REC_NUMBER = "LastSyncRecNumber";
    String TABLE_MST_EMPLOYEE = "MstEmployee";
    String TABLE_MST_ORGANIZATION = "MstOrganization";

    /**
     * DatabaseManager writes all five columns in insertCred and reads them back into LoggedUser.
     */
    interface Credentials {
        String CLM_ACCESS_ID = "accessId";
        String CLM_FIRST_NAME = "firstName";
        String CLM_LAST_NAME = "lastName";
        String CLM_PASSWORD = "password";
        String CLM_USER_ID = "userId";
    }

    interface MstEmployee {
        String CLM_ADDRESS = "address";
        String CLM_APP_ACCESS = "quizAppAccess";
        String CLM_CELLPHONE = "cellPhone";
        String CLM_CITY = "city";
        String CLM_DASHBOARD_PERMISSION = "dashboardPermission";
        String CLM_FIRST_NAME = "firstName";
        String CLM_HOME_LOCATION_ID = "homeLocationID";
        String CLM_ID = "id";
        String CLM_LAST_NAME = "lastName";
        String CLM_MANAGEMENT_TASK = "bookManagementTask";
        String CLM_MANAGER_ID = "managerId";
        String CLM_MY_QUIZ_PERMISSION = "myQuizPermission";
        String CLM_PIN_NUMBER = "pinNumber";
        String CLM_STATE = "state";
        String CLM_STATUS = "status";
        String CLM_TITLE = "title";
        String CLM_USER_ADMIN = "userAdmin";
        String CLM_ZIP = "zip";
    }

    interface MstOrganization {
        String CLM_ACCESS_ID = "accessId";
        String CLM_CONTACT_PERSON = "contactPerson";
        String CLM_EDIT_MISSED = "bookEditMissed";
        String CLM_EMAIL = "email";
        String CLM_ID = "id";
        String CLM_ORG_NAME = "orgName";
        String CLM_STATUS = "status";
        String CLM_WORK_PHONE = "workPhone";
    }

    interface LastSyncRecNumber {
        String CLM_LAST_SYNC_RECORD = "last_sync_record";

    }
}

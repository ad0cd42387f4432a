package fi.iki.elonen.entity;

/**
 * 操作结果：状态码与说明
 */
public class StatusEntity extends BaseEntity {

    private int code;

    private String msg;

    public StatusEntity(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

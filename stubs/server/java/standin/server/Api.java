package standin.server;

/** Reply shapes shared by all areas: {"error": false, ...} or {"error": true, "error_code": n, "response": text}. */
public final class Api {
    public static final int ERR_AUTH = 401;
    public static final int ERR_NOT_FOUND = 404;
    public static final int ERR_PARAMS = 400;

    private Api() {
    }

    public static Json.Obj ok() {
        return Json.obj().put("error", false);
    }

    public static Json.Obj fail(int code, String message) {
        return Json.obj().put("error", true).put("error_code", code).put("response", message);
    }

    public static Reply notAuthorized() {
        return Reply.json(fail(ERR_AUTH, "Sesi tidak valid, silakan masuk kembali"));
    }
}

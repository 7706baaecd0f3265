package standin;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Face++ v2 detection service (POST .../v2/detection/detect, called by
 * FaceService with api_key, api_secret, url and attribute=gender). It is not a detector: it
 * looks at no picture and answers one face whose gender is "Female" for any request, in the
 * shape FaceService parses (bean/Face: {"face":[{"attribute":{"gender":{"value":...}}}]}).
 * The answer is not wrapped in the backend's envelope, as with the real service.
 */
final class FaceDetectStandIn {

    static final String PATH = "/facepp/v2/detection/detect";

    private FaceDetectStandIn() {
    }

    /**
     * Params are ignored; the real service returns an error when api_key or api_secret is missing.
     */
    static Map<String, Object> detect(Map<String, String> params) {
        Map<String, Object> gender = Collections.singletonMap("value", "Female");
        Map<String, Object> attribute = Collections.singletonMap("gender", gender);
        Map<String, Object> face = Collections.singletonMap("attribute", attribute);
        List<Object> faces = Collections.singletonList(face);
        return Collections.singletonMap("face", faces);
    }
}

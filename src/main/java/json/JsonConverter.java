package json;

/** The same JSON reader/writer as JsonParser, under the name some callers use. */
public class JsonConverter extends JsonParser {
}

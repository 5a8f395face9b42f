package unnamed;

final class JsonException extends Exception
{
    public JsonException(final String message) {
        super(message);
    }
}

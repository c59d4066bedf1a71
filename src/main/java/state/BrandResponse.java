package state;

/**
 * The state that the brands view models' getState() holds; nothing reads its members.
 */
public class BrandResponse {
}

package unnamed;

/**
 * Type of MenuItem2.action; no caller uses a member.
 */
interface MenuAction {
}

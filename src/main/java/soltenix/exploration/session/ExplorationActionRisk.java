/*
 * Decides whether an action label needs approval by searching it for English or Chinese
 * commit-style words such as submit, pay, delete or sign in. A label made up only of an exempt
 * "continue with" phrase never matches.
 */
package soltenix.exploration.session;

import java.util.regex.Pattern;

/** Label-based classifier of exploration actions that need approval. */
public final class ExplorationActionRisk {

    /**
     * Pattern source of labels that need approval. A label that is only a "continue with"
     * order, selection, or setup phrase is exempt; the exemption covers the whole label only.
     */
    public static final String WORDS =
            "^(?!\\s*(?:continue[\\s_-]+with[\\s_-]+(?:(?:the|your|this|current)[\\s_-]+)?"
                    + "(?:order|selection|setup|registration|booking|application|plan)|"
                    + "(?:使用|以)\\s*(?:当前|當前)?(?:订单|訂單|选择|選擇)\\s*(?:继续|繼續))"
                    + "[.!。！]?\\s*$)[\\s\\S]*?"
                    + "(?:(?<![\\p{L}\\p{N}])(?:submit|send|pay|payment|buy|purchase|checkout|order|delete|remove|"
                    + "uninstall|install|transfer|post|publish|confirm|log[\\s_-]?(?:in|out)|"
                    + "sign[\\s_-]?(?:in|out)|single[\\s_-]+sign[\\s_-]?on|"
                    + "continue\\s+with\\s+[\\p{L}\\p{N}]+|"
                    + "unsubscribe)(?![\\p{L}\\p{N}])|"
                    + "提交|发送|支付|付款|购买|下单|删除|移除|卸载|安装|转账|发布|发表|确认|"
                    + "退出|注销|退订|登[录錄入]|單一登入|"
                    + "(?:使用|通[过過]|以)\\s*[\\p{L}\\p{N}][^\\r\\n]*?(?:继续|繼續))";

    private static final Pattern RISK = Pattern.compile(
            WORDS,
            // Case-insensitive matching, including non-ASCII letters.
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    private ExplorationActionRisk() {
    }

    /**
     * The search uses find, so a risky word anywhere in the label is enough. A null label throws
     * NullPointerException from matcher.
     */
    public static boolean requiresApproval(String label) {
        return RISK.matcher(label).find();
    }
}

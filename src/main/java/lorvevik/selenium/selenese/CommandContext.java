/*
 * Mutable state shared by every command of one script run. startTime and uuid are fixed when the
 * context is created. variables fill as accessor commands run. The caller sets the driver, target
 * and provider before any command needs them.
 */
package lorvevik.selenium.selenese;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lorvevik.selenium.BrowserDriver;

/**
 * 스크립트 실행 하나의 문맥입니다: 브라우저, target, 스크립트 공급자, 시작 시각, 식별자, 저장된 변수.
 */
public class CommandContext {

    protected final Date startTime = new Date();

    protected final UUID uuid = UUID.randomUUID();

    /** storeText 등이 저장한 변수, <code>${name}</code>으로 씁니다. */
    protected final Map<String, String> variables = new HashMap<String, String>();

    /**
     * Commands.driver reads the WebDriver through this, so it must be set before any browser
     * command runs.
     */
    protected BrowserDriver driver;

    /** 기준 URL, 비었으면 스크립트의 target을 씁니다. */
    protected String target;

    protected AbstractSeleneseProvider seleneseProvider;

    public Date getStartTime() {
        // Returns a copy so callers cannot change the recorded start time.
        return new Date(startTime.getTime());
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Live map; storeText and storeAttribute write into it directly.
     */
    public Map<String, String> getVariables() {
        return variables;
    }

    public BrowserDriver getDriver() {
        return driver;
    }

    public void setDriver(final BrowserDriver driver) {
        this.driver = driver;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(final String target) {
        this.target = target;
    }

    public AbstractSeleneseProvider getSeleneseProvider() {
        return seleneseProvider;
    }

    public void setSeleneseProvider(final AbstractSeleneseProvider seleneseProvider) {
        this.seleneseProvider = seleneseProvider;
    }
}

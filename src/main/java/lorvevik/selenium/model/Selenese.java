/*
 * Holds one script's settings and commands as an Observable. Every setter compares first and
 * notifies observers only on a real change, so setting the same value is silent. List setters copy
 * the argument, treat null as empty and refill the final lists in place. Callers holding the list
 * from a getter therefore keep seeing the current contents.
 */
package lorvevik.selenium.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lorvevik.util.ObjectUtils;

/**
 * Selenese 스크립트(*.selenese 파일의 JSON)입니다. setter는 값이 바뀌면 관찰자에게 알립니다.
 * 목록은 null이 아니며, <code>{}</code>는 빈 스크립트로 읽힙니다.
 */
@JsonPropertyOrder({ "name", "target", "timeout", "importedSelenese", "commands", "modified" })
public class Selenese extends Observable {

    /** 요소를 기다리는 기본 시간(초) */
    public static final long DEFAULT_TIMEOUT = 30;

    protected String name;

    /** 기준 URL */
    protected String target;

    /** 요소를 기다리는 시간(초) */
    protected long timeout = DEFAULT_TIMEOUT;

    /** 먼저 실행할 스크립트의 프로젝트 기준 경로 */
    protected final ArrayList<String> importedSelenese = new ArrayList<String>();

    // Command does not override equals, so setCommands compares elements by identity: the same
    // command objects in the same order count as no change.
    protected final ArrayList<Command> commands = new ArrayList<Command>();

    /** 마지막 저장 시각(ms) */
    protected long modified;

    protected void changed() {
        setChanged();
        notifyObservers();
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        if (!ObjectUtils.equal(this.name, name)) {
            this.name = name;
            changed();
        }
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(final String target) {
        if (!ObjectUtils.equal(this.target, target)) {
            this.target = target;
            changed();
        }
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(final long timeout) {
        // No range check here; with 0 the element lookup in Commands.find tries once and fails on
        // the first miss.
        if (this.timeout != timeout) {
            this.timeout = timeout;
            changed();
        }
    }

    // Live list; editing it directly does not notify observers.
    public List<String> getImportedSelenese() {
        return importedSelenese;
    }

    public void setImportedSelenese(final List<String> importedSelenese) {
        // The copy is taken before clear, and null becomes an empty list.
        final ArrayList<String> copy = importedSelenese == null ? new ArrayList<String>()
                : new ArrayList<String>(importedSelenese);
        if (!this.importedSelenese.equals(copy)) {
            this.importedSelenese.clear();
            this.importedSelenese.addAll(copy);
            changed();
        }
    }

    public List<Command> getCommands() {
        return commands;
    }

    public void setCommands(final List<Command> commands) {
        final ArrayList<Command> copy = commands == null ? new ArrayList<Command>() : new ArrayList<Command>(commands);
        if (!this.commands.equals(copy)) {
            this.commands.clear();
            this.commands.addAll(copy);
            changed();
        }
    }

    public long getModified() {
        return modified;
    }

    // Changing the save time also notifies, like any other field.
    public void setModified(final long modified) {
        if (this.modified != modified) {
            this.modified = modified;
            changed();
        }
    }
}

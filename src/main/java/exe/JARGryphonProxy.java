package exe;

import display.GameDisplay;
import display.RemoteDisplayProxy;
import display.SwingDisplay;

import interfaces.providers.ICodeProvider;
import interfaces.providers.IPersistentStorageProvider;
import interfaces.providers.ITransientStorageProvider;
import interfaces.vm.lib.IPlugin;

import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;

import logging.GlobalError;

import providers.EntityCodeProvider;
import providers.JARFileProvider;
import providers.TransientStorage;

import services.Entities;
import services.GameControl;
import services.GraphicTemplates;
import services.Implements;
import services.LogicTemplates;
import services.Messaging;
import services.NetworkInformations;
import services.Observer;
import services.ObserverAfter;
import services.ObserverBefore;
import services.RollbackException;
import services.Signal;
import services.Transactions;

import storage.MemStorage;

@SuppressWarnings("all")
public class JARGryphonProxy {

	public static void main(String args[]) throws Exception {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// Use the default (metal) look and feel.
		}

		new JARFileProvider();

		ICodeProvider cp = new EntityCodeProvider();
		Map<String, Object> msg = new HashMap<String, Object>();
		msg.put("label", "init");

		// Seta um look mais apropriado para o Java
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// Use the default (metal) look and feel.
		}

		new JARGryphonProxy(cp, "init", msg);
	}

	/**
	 * Construtor da classe
	 */
	public JARGryphonProxy(ICodeProvider cp, String entity,
			Map<String, Object> msg) {
		ExecutionProxy e = new ExecutionProxy(cp);

		// objetos para middleware de trigger
		ObserverBefore obefore = new ObserverBefore(e);
		ObserverAfter oafter = new ObserverAfter(e);

		// associando as operacoes de trigger ao observer
		Observer observer = new Observer(obefore, oafter);

		// Provedor de Persistencia
		IPersistentStorageProvider persistent = new MemStorage(observer);

		// Provedor de Transientes
		ITransientStorageProvider trans = new TransientStorage(
				persistent, observer);

		// Operacoes de Before
		e.registerPlugin(obefore);

		// Operacoes de After
		e.registerPlugin(oafter);

		/*
		 * Entidades
		 */
		Entities entlib = new Entities(
				trans);
		e.registerPlugin(entlib);

		// Enviador de Mensagens
		IPlugin messaging = new Messaging(e);

		// Transacoes
		IPlugin transactions = new Transactions(trans);

		// Templates graficos
		IPlugin graphicTemplate = new GraphicTemplates();

		// Funcionalidades para implementar controle de jogo contra espionagem
		// de secrets
		IPlugin gamecontrol = new GameControl(persistent);

		// Templates logicos
		IPlugin logicTemplate = new LogicTemplates();

		// Funcionalidades para composicao de objetos genericos - leve e puro
		IPlugin implementsBehavior = new Implements(cp);

		// Provedor de informacoes da rede
		IPlugin networkInformations = new NetworkInformations();

		// Sinais podem ser trabalhados a qualquer momento
		IPlugin signal = new Signal();

		// Exibidor de Itens Graficos - front-end Java Swing
		IPlugin swingdisplay = new SwingDisplay(e);
		e.registerPlugin(swingdisplay);

		IPlugin gamedisplay = new GameDisplay(
				e, (SwingDisplay) swingdisplay, new RemoteDisplayProxy(e));
		e.registerPlugin(gamedisplay);

		e.registerPlugin(messaging);
		e.registerPlugin(transactions);

		e.registerPlugin(signal);
		e.registerPlugin(gamecontrol);
		e.registerPlugin(logicTemplate);
		e.registerPlugin(graphicTemplate);
		e.registerPlugin(implementsBehavior);
		e.registerPlugin(networkInformations);

		try {
			e.execute(entity, msg);
		} catch (Throwable e1) {
			if (e1 instanceof RollbackException) {
				System.out.format("(EXCE) %s\n", e1.getMessage());
			} else {
				System.out.println("Execution terminated because of exception");
				GlobalError.printStackTrace(e1);
			}
		}
	}
}
